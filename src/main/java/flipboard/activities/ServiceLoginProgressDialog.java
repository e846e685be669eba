/*
 * Progress dialog for a service's sign-in that closes ServiceLoginActivity when cancelled.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.gui.ActionDialog;

/**
 * Shown while a service's sign-in loads or is sent; giving up on it leaves the sign-in screen.
 */
final class ServiceLoginProgressDialog extends ActionDialog {
    final ServiceLoginActivity activity;

    ServiceLoginProgressDialog(ServiceLoginActivity serviceLoginActivity, Activity ownerActivity, int messageId) {
        super(ownerActivity, messageId);
        activity = serviceLoginActivity;
    }

    /**
     * Finishing here means giving up on the wait also leaves the sign-in screen, instead of
     * leaving a form with no request running.
     */
    @Override
    public final void onCancelled() {
        activity.finish();
    }
}
