/*
 * Shares an item right away, without a comment. The post gets the item's link, its id as the
 * reference and its own service; the holder receives the result.
 */
package flipboard.activities;

import flipboard.contentdrawer.User;
import flipboard.model.FeedItem;

/**
 * The service's primary share: shares the item as it is (no comment) on its service at once.
 */
final class CopyLinkMenuListener implements Runnable {
    final FeedActivity activity;
    final User user;
    final FeedItem item;
    final LinkActionHolder result;

    CopyLinkMenuListener(FeedActivity activity, User user, FeedItem item, LinkActionHolder result) {
        this.activity = activity;
        this.user = user;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        // A null source link is passed as a null link rather than skipping the share.
        String url = this.item.sourceUrl != null ? this.item.sourceUrl.toString() : null;
        this.activity.flipboardManager.getBaseInstance().compose(this.user, this.item.service.toString(), null, url, null, this.item.id.toString(), this.result);
    }
}
