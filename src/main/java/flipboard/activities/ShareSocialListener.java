/*
 * Menu action that hands its item to FeedActivity.toggleItemSaved.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * The action bar's save entry: saves the item, or unsaves it when it is saved.
 */
final class ShareSocialListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    ShareSocialListener(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * The save or unsave choice is left to toggleItemSaved; this only passes the item and reports
     * the click as handled.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.toggleItemSaved(this.item);
        return true;
    }
}
