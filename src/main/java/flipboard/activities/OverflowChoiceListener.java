/*
 * Maps a tap in the link menu's dialog to the Runnable at the same position.
 */
package flipboard.activities;

import android.content.DialogInterface;

import java.util.List;

/**
 * Runs the action at the chosen position of the link menu.
 */
final class OverflowChoiceListener implements DialogInterface.OnClickListener {
    final List actions;

    OverflowChoiceListener(FeedActivity activity, List actions) {
        this.actions = actions;
    }

    /**
     * The list must hold Runnables in the order of the dialog's rows.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((Runnable) this.actions.get(which)).run();
    }
}
