/*
 * Menu action that opens its item through FeedActivity.openItem, using whatever section is current
 * when tapped.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * "Visit": opens the item in the detail screen.
 */
final class OpenItemListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    OpenItemListener(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.openItem(this.item, this.activity.currentSection);
        // Returning true marks the click as handled, so Android does not pass it on.
        return true;
    }
}
