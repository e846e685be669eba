/*
 * Ends the widget configuration activity whenever this dialog is dismissed.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class WidgetDismissListener implements DialogInterface.OnDismissListener {
    final WidgetConfigActivity activity;

    WidgetDismissListener(WidgetConfigActivity widgetActivity) {
        activity = widgetActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
