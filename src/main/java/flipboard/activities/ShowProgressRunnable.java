/*
 * Creates and shows the upload progress dialog and hands it the upload listener to cancel.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.contentdrawer.UploadListener;

/**
 * Shows a progress dialog that can cancel the upload.
 */
final class ShowProgressRunnable implements Runnable {
    final UploadListener callback;
    final ComposeActivity activity;

    ShowProgressRunnable(ComposeActivity composeActivity, UploadListener uploadListener) {
        activity = composeActivity;
        callback = uploadListener;
    }

    @Override
    public final void run() {
        // Stored as secondaryDialog so the upload callback and UploadResultRunnable can dismiss it
        // later.
        activity.secondaryDialog = new ComposeProgressDialog(this, activity, R.string.uploading_image);
        activity.showDialogSafely(activity.secondaryDialog);
    }
}
