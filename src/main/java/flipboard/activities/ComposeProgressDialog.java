package flipboard.activities;

import android.app.Activity;
import android.content.DialogInterface;

import flipboard.gui.ActionDialog;

/**
 * Progress dialog for an image upload; cancelling it cancels the upload.
 */
final class ComposeProgressDialog extends ActionDialog {
    final ShowProgressRunnable action;

    ComposeProgressDialog(ShowProgressRunnable showProgressRunnable, Activity activity, int themeResId) {
        super(activity, themeResId);
        action = showProgressRunnable;
    }

    @Override
    public final void onConfirm() {
        // The callback is flagged as cancelled first, so any late result is dropped; only then is
        // the dialog dismissed.
        action.callback.cancel();
        action.activity.dismissDialogSafely((DialogInterface) this);
    }

    /**
     * Backing out of the dialog cancels the upload too.
     */
    @Override
    public final void onCancelled() {
        action.callback.cancel();
    }
}
