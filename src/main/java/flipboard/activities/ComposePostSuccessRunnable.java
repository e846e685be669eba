/*
 * After a successful post, closes the progress dialog and then finishes the compose activity, in
 * that order, on the main thread.
 */
package flipboard.activities;

import android.content.DialogInterface;

class ComposePostSuccessRunnable implements Runnable {
    private final ComposePostCallback callback;

    ComposePostSuccessRunnable(ComposePostCallback composePostCallback) {
        this.callback = composePostCallback;
    }

    public final void run() {
        this.callback.activity.closeDialog((DialogInterface) this.callback.dialog);
        this.callback.activity.finish();
    }
}
