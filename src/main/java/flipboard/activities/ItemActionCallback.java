/*
 * Shared by FeedActivity's item actions such as FollowAuthorListener; the server's failure text
 * goes unchanged into the error toast.
 */
package flipboard.activities;

import flipboard.b.ApiResponse;
import flipboard.contentdrawer.ApiCallback;
import flipboard.gui.Toaster;

/**
 * Result of a follow or flag sent for an item: a failure is shown, a success needs nothing more.
 */
final class ItemActionCallback implements ApiCallback {
    final FeedActivity activity;

    ItemActionCallback(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
    }

    @Override
    public final void onFailure(String message) {
        Toaster.showError(this.activity, message);
    }
}
