/*
 * Runs the link menu's open action, opening the item in the current section's detail screen.
 */
package flipboard.activities;

import flipboard.model.FeedItem;

/**
 * The link menu's "visit": opens the item in the detail screen.
 */
final class CopyTitleListener implements Runnable {
    final FeedActivity activity;
    final FeedItem item;

    CopyTitleListener(FeedActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.openItem(this.item, this.activity.currentSection);
    }
}
