/*
 * Receives the server's reply to a save or unsave. Success is silent, and only a failure reaches
 * the user.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.b.ApiResponse;
import flipboard.contentdrawer.ApiCallback;
import flipboard.gui.Toaster;
import flipboard.model.ServiceInfo;
import flipboard.util.StringFormat;

/**
 * Result of a save or unsave on the item's service: a failure is shown with the service's name.
 */
final class AfterStateListener implements ApiCallback {
    final FeedActivity activity;
    final boolean saved;
    final ServiceInfo account;

    AfterStateListener(FeedActivity activity, boolean saved, ServiceInfo account) {
        this.activity = activity;
        this.saved = saved;
        this.account = account;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
    }

    @Override
    public final void onFailure(String message) {
        // The saved flag picks the text. For example, saved=true chooses item_save_failed and
        // fills in the service's name, while false chooses item_unsave_failed.
        Toaster.showError(this.activity, StringFormat.format(this.activity.getString(this.saved ? R.string.item_save_failed : R.string.item_unsave_failed), this.account.getName()));
    }
}
