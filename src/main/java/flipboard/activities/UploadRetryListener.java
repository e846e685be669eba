/*
 * Starts a new upload of the file kept by the failed callback, through ComposeActivity.attachImage
 * on the same activity.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Retries the image upload.
 */
final class UploadRetryListener implements DialogInterface.OnClickListener {
    final UploadErrorRunnable action;

    UploadRetryListener(UploadErrorRunnable errorRunnable) {
        action = errorRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ComposeActivity.attachImage(action.callback.activity, action.callback.file);
    }
}
