/*
 * Same lookup as LinkChoiceListener, for the share dialog: position which picks the Runnable in
 * actions, so entries must line up with the listed choices.
 */
package flipboard.activities;

import android.content.DialogInterface;

import java.util.List;

/**
 * Runs the action at the chosen position of the share dialog.
 */
final class LinkListChoiceListener implements DialogInterface.OnClickListener {
    final List actions;

    LinkListChoiceListener(FeedActivity activity, List actions) {
        this.actions = actions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((Runnable) this.actions.get(which)).run();
    }
}
