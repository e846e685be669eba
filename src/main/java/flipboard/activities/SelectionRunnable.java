/*
 * Runnable that opens the first run's busy dialog on FirstRunActivity.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.ActionDialog;

/**
 * Shows the busy dialog while the chosen topics become sections.
 */
final class SelectionRunnable implements Runnable
{

    SelectionRunnable(FirstRunActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // The dialog is kept in activity.dialog, where other code of the activity can reach it to
        // close it.
        activity.dialog = new ActionDialog(activity, R.string.first_run_building);
        activity.showDialog(activity.dialog);
    }

    final FirstRunActivity activity;
}
