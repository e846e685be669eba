/*
 * Runs after a save has started and shows the saving service's message as a toast.
 */
package flipboard.activities;

import flipboard.gui.Toaster;
import flipboard.model.ServiceInfo;

/**
 * Shows the service's save message once a save has started.
 */
final class AddFlagListener implements Runnable {
    final FeedActivity activity;
    final ServiceInfo account;

    AddFlagListener(FeedActivity activity, ServiceInfo account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void run() {
        // The service's saveMessage must not be null, since it is always turned into a string.
        Toaster.showMessage(this.activity, this.account.saveMessage.toString());
    }
}
