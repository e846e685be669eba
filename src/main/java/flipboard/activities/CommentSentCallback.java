/*
 * Waits for the server's answer to a posted reply. Success changes nothing, while a failure undoes
 * the reply's effects on the screen and shows an error.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.b.ApiResponse;
import flipboard.contentdrawer.ApiCallback;
import flipboard.gui.Toaster;

/**
 * Result of posting a reply. The reply's card was added before the post; a failure takes it away
 * again on the main thread.
 */
final class CommentSentCallback implements ApiCallback, Runnable {
    final SocialCardActivity activity;
    final View card;

    CommentSentCallback(SocialCardActivity activity, View card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
    }

    @Override
    public final void onFailure(String message) {
        // One is taken off the primary item's reply count, and the user is told the reply failed.
        this.activity.primaryItem.addComments(-1);
        Toaster.showError(this.activity, this.activity.getString(R.string.social_card_reply_failed));
        // The card's removal is posted to the main thread because views must only change there and
        // this answer can arrive on another thread.
        this.activity.app.runOnMainThread(this);
    }

    @Override
    public final void run() {
        ((ViewGroup) this.card.getParent()).removeView(this.card);
    }
}
