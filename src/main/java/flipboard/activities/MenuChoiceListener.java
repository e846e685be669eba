/*
 * Adapts the item-menu actions to a list dialog: the tapped row's position picks the listener to
 * run.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.view.MenuItem;

import java.util.List;

/**
 * Runs the item-menu action at the chosen position. The actions are the same listeners the action
 * bar uses; a dialog choice has no menu item to pass.
 */
final class MenuChoiceListener implements DialogInterface.OnClickListener {
    final List actions;

    MenuChoiceListener(FeedActivity activity, List actions) {
        this.actions = actions;
    }

    /**
     * which is the tapped row's index, so actions must be in the same order as the dialog's rows;
     * each listener gets a null MenuItem and must not read it.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((MenuItem.OnMenuItemClickListener) this.actions.get(which)).onMenuItemClick(null);
    }
}
