/*
 * Handles the server's answer to a sent report: each outcome is logged with the sender's email,
 * then the dialog work is posted with runOnUiThread, because Android views must be changed on the
 * main thread.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.b.ApiResponse;
import flipboard.contentdrawer.ApiCallback;
import flipboard.gui.Toaster;

/**
 * The server's answer to the report: the progress closes, then the confirmation or the error shows.
 */
final class SendResultCallback implements ApiCallback {
    final ReportIssueActivity activity;
    final String email;

    SendResultCallback(ReportIssueActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        ReportIssueActivity.logger.info("issue reported by %s", this.email);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog closes before the confirmation dialog built in
                // confirmBuilder is shown.
                activity.dismissDialogSafely((DialogInterface) activity.progressDialog);
                activity.showAlert(activity.confirmBuilder);
            }
        });
    }

    @Override
    public final void onFailure(final String message) {
        ReportIssueActivity.logger.warning("issue report by %s failed: %s", this.email, message);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the progress dialog also closes before the server's message is shown.
                activity.dismissDialogSafely((DialogInterface) activity.progressDialog);
                Toaster.showError(activity, message);
            }
        });
    }
}
