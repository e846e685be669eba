/*
 * Built per action button with its bar and item; a tap hands the item to the bar's activity
 * through onMenuItemSelected with feature id 0.
 */
package flipboard.gui.actionbar;

import android.view.View;

/**
 * An action button's tap goes to the activity as a menu selection.
 */
final class ItemClickListener implements View.OnClickListener {
    final FLActionBar bar;
    final ActionMenuItem item;

    ItemClickListener(FLActionBar bar, ActionMenuItem item) {
        this.bar = bar;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        bar.activity.onMenuItemSelected(0, item);
    }
}
