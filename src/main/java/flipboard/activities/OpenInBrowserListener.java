package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * "Open original": shows the primary item's source page in the browser.
 */
final class OpenInBrowserListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    OpenInBrowserListener(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        FeedItem primary = this.item.getOriginal();
        if (primary.sourceUrl != null) {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(primary.sourceUrl.toString())));
        }
        return true;
    }
}
