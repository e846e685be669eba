/*
 * Receives the outcome of an image upload and hands it to the main thread. Success goes to
 * UploadResultRunnable. Failure logs the error, dismisses the progress dialog and posts
 * UploadErrorRunnable. After cancel() both results are ignored. The file is kept so a retry can
 * send it again.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.UploadListener;
import flipboard.b.ApiResponse;

import java.io.File;

/**
 * Callback object for image uploads allowing for user cancellation
 */
final class ImageUploadCallback implements UploadListener {
    /**
     * Set only by cancel() and checked on each result, so an upload cancelled from the progress
     * dialog ends silently.
     */
    private boolean cancelled;
    final ComposeActivity activity;
    final File file;

    ImageUploadCallback(ComposeActivity composeActivity, File uploadFile) {
        activity = composeActivity;
        file = uploadFile;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        if (!cancelled) {
            activity.mainApp.runOnMainThread(new UploadResultRunnable(this, response));
            return;
        }
    }

    @Override
    public final void onFailure(String message) {
        if (!cancelled) {
            ComposeActivity.composeLog.print("Uploading image failed: %s", message);
            // On failure the progress dialog is dismissed here; on success UploadResultRunnable
            // dismisses it.
            activity.dismissDialogSafely((DialogInterface) activity.secondaryDialog);
            MainApp.instance.runOnMainThread(new UploadErrorRunnable(this));
            return;
        }
    }

    @Override
    public final void cancel() {
        cancelled = true;
    }
}
