/*
 * Progress dialog shown while uploading; cancelling it first cancels the upload listener held by
 * ShowComposeDialogRunnable, then closes this dialog through the compose activity.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.DialogInterface;

import flipboard.gui.ActionDialog;

class ComposeConfirmDialog extends ActionDialog {
    final ShowComposeDialogRunnable parent;

    ComposeConfirmDialog(ShowComposeDialogRunnable showRunnable, Activity activity, int resId) {
        super(activity, resId);
        this.parent = showRunnable;
    }

    @Override
	public final void onCancelled() {
        this.parent.callback.cancel();
        this.parent.activity.closeDialog((DialogInterface) this);
    }
}
