/*
 * Dialog button listener that opens the login of the service whose ServiceInfo it holds.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.ServiceInfo;
import flipboard.model.FeedItem;

/**
 * Confirms the prompt to create an account before a share or a save: opens the service's sign-in.
 */
final class SaveMagazineListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final ServiceInfo account;

    SaveMagazineListener(FeedActivity activity, ServiceInfo account, FeedItem item) {
        this.activity = activity;
        this.account = account;
    }

    /**
     * The service to sign in to comes from account.id; the pressed button is not checked, so this
     * listener must only be set on the confirming one.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.flipboardManager.showLogin(this.account.id);
    }
}
