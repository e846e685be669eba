/*
 * Creates the uploading dialog and stores it as the activity's pending dialog so the upload
 * callback can close it, then presents it. Cancelling that dialog cancels the given upload
 * listener.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.contentdrawer.UploadListener;

class ShowComposeDialogRunnable implements Runnable {
    final ComposeActivity activity;
    final UploadListener callback;

    ShowComposeDialogRunnable(ComposeActivity composeActivity, UploadListener uploadListener) {
        this.activity = composeActivity;
        this.callback = uploadListener;
    }

    public final void run() {
        this.activity.pendingDialog = new ComposeConfirmDialog(this, this.activity, R.string.uploading);
        this.activity.presentDialog(this.activity.pendingDialog);
    }
}
