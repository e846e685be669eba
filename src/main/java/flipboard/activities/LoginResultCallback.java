/*
 * Both outcomes dismiss the busy dialog first, through dismissDialogSafely, which tolerates a
 * dialog that is already gone. onError is not final, so a subclass can change the failure handling
 * while success stays fixed.
 */
package flipboard.activities;

import android.app.Dialog;

import flipboard.contentdrawer.SyncCallback;
import flipboard.gui.Toaster;

/**
 * End of a sign-in to the own account, on the main thread: the screen closes once the user is
 * signed in, or shows why not.
 */
class LoginResultCallback implements SyncCallback {
    final FlipboardActivity activity;
    final Dialog progress;

    LoginResultCallback(FlipboardActivity activity, Dialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void onSuccess(Object account) {
        activity.dismissDialogSafely(progress);
        activity.finish();
    }

    @Override
    public void onError(String message) {
        activity.dismissDialogSafely(progress);
        Toaster.showError(activity, message);
    }
}
