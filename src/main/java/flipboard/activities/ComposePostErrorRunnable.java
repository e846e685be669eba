/*
 * Runs on the main thread after a failed post: it closes the progress dialog, then shows an alert
 * whose single OK button has no action.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import flipboard.app.R;
import flipboard.gui.AlertBuilder;
import flipboard.io.AccountState;

class ComposePostErrorRunnable implements Runnable {
    private final ComposePostCallback callback;

    ComposePostErrorRunnable(ComposePostCallback composePostCallback) {
        this.callback = composePostCallback;
    }

    public final void run() {
        this.callback.activity.closeDialog((DialogInterface) this.callback.dialog);
        // Picks one of four messages: the reference variants when the activity has a reference,
        // and within each pair the offline text when there is no connectivity; e.g. a reference
        // send while offline gives reference_send_failed_offline_message.
        String message = this.callback.activity.reference != null ? this.callback.activity.getString(AccountState.Connectivity.isConnected() ? R.string.reference_send_failed_message : R.string.reference_send_failed_offline_message) : this.callback.activity.getString(AccountState.Connectivity.isConnected() ? R.string.send_failed_message : R.string.send_failed_offline_message);
        AlertDialog.Builder alertBuilder = new AlertBuilder(this.callback.activity).setTitle(this.callback.activity.reference != null ? R.string.reference_send_failed_title : R.string.send_failed_title).setMessage(message).setNeutralButton(R.string.ok_button, null);
        this.callback.activity.showAlert(alertBuilder);
    }
}
