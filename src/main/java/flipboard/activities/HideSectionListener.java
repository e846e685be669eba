package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * "Hide source": mutes the item's source, so its items are hidden.
 */
final class HideSectionListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    HideSectionListener(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.removeItem(this.item);
        return true;
    }
}
