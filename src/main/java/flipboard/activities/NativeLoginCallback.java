/*
 * Receives the result of a service's own sign-in form, which may arrive on another thread.
 * onSuccess keeps the response and onErrorCode keeps the message; both then post this same object
 * to the main thread. run closes the progress dialog and picks the outcome by whether a response
 * was stored.
 */
package flipboard.activities;

import android.app.Dialog;

import flipboard.contentdrawer.ErrorCallback;
import flipboard.gui.Toaster;
import flipboard.model.SectionsResponse;

/**
 * Answer of a service's own sign-in form, handed to the screen on the main thread: an accepted
 * sign-in completes as the web one does, a refused one shows the server's message.
 */
final class NativeLoginCallback extends ErrorCallback implements Runnable {
    final ServiceLoginActivity activity;
    final Dialog progress;
    SectionsResponse response;
    String message;

    NativeLoginCallback(ServiceLoginActivity serviceLoginActivity, Dialog progressDialog) {
        activity = serviceLoginActivity;
        progress = progressDialog;
    }

    @Override
    public final void onSuccess(Object result) {
        // The response is kept in a field because run, which uses it, is called later on the main
        // thread.
        response = (SectionsResponse) result;
        activity.flipboardManager.runOnMainThread(this);
    }

    @Override
    public final void onErrorCode(int code, String errorMessage) {
        message = errorMessage;
        activity.flipboardManager.runOnMainThread(this);
    }

    @Override
    public final void run() {
        // The progress dialog is closed first on both paths, so neither a success nor an error
        // leaves it showing.
        activity.dismissDialogSafely(progress);
        // Only onSuccess sets response, so a null here means onErrorCode ran and message holds the
        // text to show.
        if (response != null) {
            activity.onAuthResult(response);
        } else {
            Toaster.showError(activity, message);
        }
    }
}
