/*
 * Api callback for sharing an item: on either outcome it toasts a message with the account's name
 * filled into a string resource.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.b.ApiResponse;
import flipboard.contentdrawer.ApiCallback;
import flipboard.gui.Toaster;
import flipboard.model.ServiceInfo;
import flipboard.model.FeedItem;
import flipboard.util.StringFormat;

/**
 * Result of sharing an item on its service, shown with the service's name.
 */
final class LinkActionHolder implements ApiCallback {
    final FeedActivity activity;
    final ServiceInfo account;

    LinkActionHolder(FeedActivity activity, FeedItem item, ServiceInfo account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // account must not be null, because its name is read in both outcomes.
        Toaster.showMessage(this.activity, StringFormat.format(this.activity.getString(R.string.item_shared), this.account.getName()));
    }

    @Override
    public final void onFailure(String message) {
        // The server's message is dropped; only the item_share_failed text with the account name
        // is shown.
        Toaster.showError(this.activity, StringFormat.format(this.activity.getString(R.string.item_share_failed), this.account.getName()));
    }
}
