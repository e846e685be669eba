/*
 * Runnable that opens the social card for its item in the section that is current when it runs.
 */
package flipboard.activities;

import flipboard.model.FeedItem;

/**
 * The link menu's "reply": opens the item's social card, whose reply box posts the reply.
 */
final class ShareTitleListener implements Runnable {
    final FeedActivity activity;
    final FeedItem item;

    ShareTitleListener(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * The same item fills both item arguments of openSocialCard.
     */
    @Override
    public final void run() {
        this.activity.openSocialCard(this.item, this.item, this.activity.currentSection);
    }
}
