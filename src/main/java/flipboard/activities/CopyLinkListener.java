/*
 * Handles the "Copy link" menu entry for one item, copying a link as plain text.
 */
package flipboard.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * "Copy link": puts the primary item's source link on the clipboard.
 */
final class CopyLinkListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    CopyLinkListener(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The link comes from getOriginal()'s item, not directly from the item that was clicked.
        FeedItem primary = this.item.getOriginal();
        // If there is no source link, nothing is copied, but the click still counts as handled.
        if (primary.sourceUrl != null) {
            ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, primary.sourceUrl.toString()));
        }
        return true;
    }
}
