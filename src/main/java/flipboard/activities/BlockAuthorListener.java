/*
 * Handles the "Block author" menu entry for one item. The local mute happens right away, and the
 * server is told afterwards.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.contentdrawer.User;
import flipboard.model.FeedItem;

/**
 * "Block author": mutes the author in the user's state, which hides the author's items, and
 * flags the item to the server.
 */
final class BlockAuthorListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    BlockAuthorListener(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        User user = this.activity.flipboardManager.getUser();
        user.muteItem(this.item, null);
        // The feed is redrawn right after the local mute, so the author's items vanish without
        // waiting for the server's answer.
        this.activity.onItemsMuted();
        // "block" is sent as the flag's kind, and ItemActionCallback receives the server's answer.
        this.activity.flipboardManager.getBaseInstance().flagItem(user, this.activity.currentSection, this.item, "block",
                new ItemActionCallback(this.activity));
        // Returning true marks the menu click as handled.
        return true;
    }
}
