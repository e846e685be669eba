/*
 * Handles the answer to sending a batch of queued items as read. Success removes each sent item
 * from FeedActivity.pendingItems by its id; failure logs the message. Both paths clear the
 * activity's syncing flag.
 */
package flipboard.activities;

import flipboard.b.ApiResponse;
import flipboard.contentdrawer.ApiCallback;
import flipboard.model.FeedItem;

import java.util.ArrayList;

/**
 * Result of sending the queued items as read. Sent items leave the queue only on success; either
 * way the next flush may start.
 */
final class SyncCallbackListener implements ApiCallback {
    final FeedActivity activity;
    final ArrayList<FeedItem> items;

    SyncCallbackListener(FeedActivity activity, ArrayList<FeedItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // Only this batch's ids are removed, so items queued while the request ran stay for the
        // next flush.
        for (FeedItem item : this.items) {
            this.activity.pendingItems.remove(item.id);
        }
        // Clearing syncing lets the next flush start.
        this.activity.syncing.set(false);
    }

    @Override
    public final void onFailure(String message) {
        this.activity.log.warning("marking read failed: %s", message);
        // The items stay in pendingItems, so a later flush sends them again.
        this.activity.syncing.set(false);
    }
}
