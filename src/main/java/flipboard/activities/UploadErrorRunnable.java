/*
 * Builds the alert that offers a retry through the activity's showAlertDialog.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.AlertBuilder;

/**
 * Asks the user if they want to try to upload the picture again.
 */
final class UploadErrorRunnable implements Runnable {
    final ImageUploadCallback callback;

    UploadErrorRunnable(ImageUploadCallback imageCallback) {
        callback = imageCallback;
    }

    @Override
    public final void run() {
        // Cancel has no listener, so it only closes the alert. Retry sends the same file again
        // through UploadRetryListener.
        AlertDialog.Builder builder = new AlertBuilder(callback.activity)
                .setTitle(R.string.upload_failed_title)
                .setMessage(R.string.upload_failed_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.retry, new UploadRetryListener(this));
        callback.activity.showAlertDialog(builder);
    }
}
