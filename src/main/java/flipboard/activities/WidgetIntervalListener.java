/*
 * Applies the refresh interval chosen for a home-screen widget. It schedules updates through the
 * widget manager and, when the launch intent has extras, returns RESULT_OK with the widget id. It
 * then dismisses the dialog.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import flipboard.widget.FlipboardWidgetManager;

final class WidgetIntervalListener implements DialogInterface.OnClickListener {
    final WidgetConfigActivity activity;
    final FlipboardWidgetManager manager;

    WidgetIntervalListener(WidgetConfigActivity widgetActivity, FlipboardWidgetManager widgetManager) {
        activity = widgetActivity;
        manager = widgetManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        long interval = 0;
        // Position 1 gives 3600000 ms (1 hour), position 2 gives 43200000 ms (12 hours), and
        // position 0 or any other position gives 0.
        switch (which) {
            default:
                interval = 0;
                break;
            case 1:
                interval = 3600000;
                break;
            case 2:
                interval = 43200000;
                break;
        }
        // Updates are scheduled even when the intent has no extras.
        manager.scheduleUpdates(interval, true);
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            // The id is echoed back in the result intent under the same "appWidgetId" key.
            int appWidgetId = extras.getInt("appWidgetId", 0);
            Intent resultValue = new Intent();
            resultValue.putExtra("appWidgetId", appWidgetId);
            // Without extras no result is set, and a missing widget id defaults to 0.
            activity.setResult(Activity.RESULT_OK, resultValue);
        }
        activity.dismissDialogSafely(dialog);
    }
}
