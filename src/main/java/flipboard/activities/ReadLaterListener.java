/*
 * Menu action that sends the item to the read-later service, or first saves the item and starts a
 * sign-in when no such account exists.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * "Read later": sends the item to the user's read-later service. Without one, the user signs in
 * first (request 1) to instapaper, the first of those User.getReadLaterAccountUid looks for;
 * onActivityResult then sends the pending item.
 */
final class ReadLaterListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    ReadLaterListener(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // A non-null account uid means a read-later account is set up, so the item is sent at
        // once.
        if (this.activity.flipboardManager.getUser().getReadLaterAccountUid() != null) {
            this.activity.processPendingItem(this.item);
        } else {
            // pendingResultItem holds one item only, so a second tap before the sign-in returns
            // replaces the first item.
            this.activity.pendingResultItem = this.item;
            this.activity.startActivityForResult(new Intent(this.activity, ServiceLoginActivity.class).putExtra("service", "instapaper"), 1);
        }
        return true;
    }
}
