/*
 * Menu item handler that opens the social entry's author link as an ad item in the feed activity,
 * passing the dialog along.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.gui.AdCallback;

final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final SocialCardActivity activity;
    final FeedActivity feedActivity;
    final SocialItemBase item;
    final AdCallback dialog;

    MenuItemClickListener(SocialCardActivity socialCardActivity, FeedActivity feedActivity, SocialItemBase socialItemBase, AdCallback actionDialog) {
        this.activity = socialCardActivity;
        this.feedActivity = feedActivity;
        this.item = socialItemBase;
        this.dialog = actionDialog;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        // The parameter item is the clicked MenuItem and is unused; this.item is the social entry.
        // Returning true marks the click as handled.
        this.feedActivity.openAdItem(this.item.author, this.dialog);
        return true;
    }
}
