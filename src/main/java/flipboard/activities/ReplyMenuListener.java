/*
 * Menu action that opens the social card for its item in the current section.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * "Reply": opens the item's social card, whose reply box posts the reply.
 */
final class ReplyMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    ReplyMenuListener(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * The same item fills both item arguments of openSocialCard, and currentSection is read at
     * click time.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.openSocialCard(this.item, this.item, this.activity.currentSection);
        return true;
    }
}
