/*
 * Each time the screen resumes, shows a single-choice dialog of widget update frequencies (never,
 * often or rarely) with the current interval preselected. Choices go to one listener and dismissal
 * to another.
 */
package flipboard.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.AlertBuilder;
import flipboard.widget.FlipboardWidgetManager;

public class WidgetConfigActivity extends FlipboardActivity {
    @Override
	protected void onResume() {
		super.onResume();
		// The result starts as cancelled, so leaving without a result being set later reports
		// cancellation.
		setResult(Activity.RESULT_CANCELED);

		// Show update frequency alert
		FlipboardWidgetManager widgetManager = FlipboardWidgetManager.getInstance(this);
	    long updateInterval = widgetManager.getUpdateInterval();
	    int widgetUpdateInterval = 1;
	    // Maps the stored interval to a list index: negative or under two hours gives often, zero
	    // gives never, and two hours or more gives rarely. For example, one hour gives 1 and three
	    // hours gives 2.
	    if (updateInterval < 0) {
	        widgetUpdateInterval = 1;
	    } else if (updateInterval == 0) {
	        widgetUpdateInterval = 0;
	    } else if (updateInterval > 0 && updateInterval < AlarmManager.INTERVAL_HOUR * 2) {
	        widgetUpdateInterval = 1;
	    } else {
	        widgetUpdateInterval = 2;
	    }
        AlertDialog.Builder builder = new AlertBuilder(this);
        builder.setTitle(getResources().getString(R.string.widget_update_title));
        builder.setSingleChoiceItems(
                new String[] {
                        getResources().getString(R.string.widget_update_never),
                        getResources().getString(R.string.widget_update_often),
                        getResources().getString(R.string.widget_update_rarely)
                }, widgetUpdateInterval, new WidgetIntervalListener(this, widgetManager));
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new WidgetDismissListener(this));
        presentDialog(dialog);
    }
}
