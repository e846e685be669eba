/*
 * Runs on the main thread after a failed task. It dismisses the dialog held by the owning
 * UpdateAccountClickListener, then shows an error toast.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.R;
import flipboard.contentdrawer.UploadStatus;
import flipboard.gui.Toaster;

final class FailureRunnable implements Runnable {
    final TaskResultListener listener;
    final String message;
    final UploadStatus status;

    FailureRunnable(TaskResultListener taskListener, String text, UploadStatus uploadStatus) {
        listener = taskListener;
        message = text;
        status = uploadStatus;
    }

    @Override
    public final void run() {
        listener.owner.activity.dismissDialogSafely((DialogInterface) listener.owner.dialog);
        // The given message is shown only when the status is FAILED_WITH_MESSAGE and the message
        // is non-null. FAILED, or a null message, falls back to generic_error.
        if (message != null && status == UploadStatus.FAILED_WITH_MESSAGE) {
            Toaster.showError(listener.owner.activity, message);
        } else {
            Toaster.showError(listener.owner.activity, listener.owner.activity.getResources().getString(R.string.generic_error));
        }
    }
}
