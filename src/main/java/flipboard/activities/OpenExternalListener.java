/*
 * Runnable that hands its item to FeedActivity.openComposer, so the composer starts with a post
 * about that item.
 */
package flipboard.activities;

import flipboard.model.FeedItem;

/**
 * The service's secondary share: writes a post that refers to the item.
 */
final class OpenExternalListener implements Runnable {
    final FeedActivity activity;
    final FeedItem item;

    OpenExternalListener(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.openComposer(this.item);
    }
}
