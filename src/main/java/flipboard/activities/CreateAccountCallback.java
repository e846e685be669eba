package flipboard.activities;

import android.app.Dialog;

import flipboard.contentdrawer.SyncCallback;
import flipboard.gui.Toaster;

/**
 * End of a sign-up, on the main thread: the screen closes once the new account is signed in;
 * otherwise the server's message shows and the form can be sent again.
 */
final class CreateAccountCallback implements SyncCallback {
    final CreateAccountActivity activity;
    final Dialog progress;

    CreateAccountCallback(CreateAccountActivity createAccountActivity, Dialog progress) {
        activity = createAccountActivity;
        this.progress = progress;
    }

    @Override
    public final void onSuccess(Object account) {
        activity.dismissDialogSafely(progress);
        activity.finish();
    }

    @Override
    public final void onError(String message) {
        activity.dismissDialogSafely(progress);
        activity.requestInFlight = false;
        activity.updateSubmitState();
        Toaster.showError(activity, message);
    }
}
