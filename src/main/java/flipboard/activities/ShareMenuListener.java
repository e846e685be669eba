/*
 * Menu action that shares the item FeedActivity is showing now.
 */
package flipboard.activities;

import android.view.MenuItem;

/**
 * The action bar's share entry: shares the item being shown.
 */
final class ShareMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;

    ShareMenuListener(FeedActivity activity) {
        this.activity = activity;
    }

    /**
     * The item is looked up at click time by shareCurrentItem, not held by the listener.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.shareCurrentItem();
        return true;
    }
}
