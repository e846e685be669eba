/*
 * Delayed retry posted by CommentaryCallback.onError. It fetches commentary again for the same
 * user and items only if the activity is still attached, passing the same callback so retryCount
 * keeps counting.
 */
package flipboard.activities;

import flipboard.contentdrawer.ResultCallback;

final class RetryFetchTask implements Runnable {
    final CommentaryCallback owner;
    final ResultCallback callback;

    RetryFetchTask(CommentaryCallback owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public final void run() {
        if (this.owner.activity.attached) {
            this.owner.activity.app.getBaseInstance().fetchCommentary(this.owner.user, this.owner.items, this.callback);
        }
    }
}
