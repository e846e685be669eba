/*
 * Dialog item handler that uses the chosen position as an index into actions and runs the Runnable
 * found there, so the list must be in the same order as the dialog's items.
 */
package flipboard.activities;

import android.content.DialogInterface;

import java.util.List;

/**
 * Runs the action at the chosen position of the author popup's action dialog.
 */
final class LinkChoiceListener implements DialogInterface.OnClickListener {
    final List actions;

    LinkChoiceListener(FeedActivity activity, List actions) {
        this.actions = actions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((Runnable) this.actions.get(which)).run();
    }
}
