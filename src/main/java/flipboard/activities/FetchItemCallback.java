/*
 * Api callback for a read-later request: on either outcome it toasts a message built from a string
 * resource with serviceName filled in.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.b.ApiResponse;
import flipboard.contentdrawer.ApiCallback;
import flipboard.gui.Toaster;
import flipboard.model.FeedItem;
import flipboard.util.StringFormat;

/**
 * Result of sending an item to the read-later service named serviceName.
 */
final class FetchItemCallback implements ApiCallback {
    final FeedActivity activity;
    final String serviceName;

    FetchItemCallback(FeedActivity activity, String serviceName, String service, FeedItem item) {
        this.activity = activity;
        this.serviceName = serviceName;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // The read_later_saved text serves as the format, and serviceName is its only argument.
        Toaster.showMessage(this.activity, StringFormat.format(this.activity.getString(R.string.read_later_saved), this.serviceName));
    }

    @Override
    public final void onFailure(String message) {
        // The server's failure message is not shown; the user sees only the generic failure text
        // for this service.
        Toaster.showError(this.activity, StringFormat.format(this.activity.getString(R.string.read_later_failed), this.serviceName));
    }
}
