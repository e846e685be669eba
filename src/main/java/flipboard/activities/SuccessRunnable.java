/*
 * Runs on the main thread after a successful task: it dismisses the owner's dialog, finishes the
 * activity, then calls afterFinish.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class SuccessRunnable implements Runnable {
    final TaskResultListener listener;

    SuccessRunnable(TaskResultListener taskListener) {
        listener = taskListener;
    }

    @Override
    public final void run() {
        listener.owner.activity.dismissDialogSafely((DialogInterface) listener.owner.dialog);
        listener.owner.activity.finish();
        listener.owner.activity.afterFinish();
    }
}
