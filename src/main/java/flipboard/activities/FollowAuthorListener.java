/*
 * Context menu handler on a feed item: a click asks the base instance to follow the item's author
 * for the current user within the activity's current section.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * "Follow author": follows the item's author on its service.
 */
final class FollowAuthorListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    FollowAuthorListener(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Failures come back as an error toast through ItemActionCallback; success shows nothing.
        this.activity.flipboardManager.getBaseInstance().follow(this.activity.flipboardManager.getUser(), this.item,
                this.activity.currentSection, new ItemActionCallback(this.activity));
        // Returning true marks the click as handled.
        return true;
    }
}
