/*
 * Receives the end of a sign-up. It reopens the form before the base login handling runs.
 */
package flipboard.activities;

import android.app.Dialog;

/**
 * End of a sign-up, on the main thread: as a sign-in's end, and on a failure the form can be sent
 * again.
 */
final class CreateAccountCallback extends LoginResultCallback {
    CreateAccountCallback(CreateAccountActivity createAccountActivity, Dialog progress) {
        super(createAccountActivity, progress);
    }

    @Override
    public final void onError(String message) {
        ((CreateAccountActivity) activity).requestInFlight = false;
        ((CreateAccountActivity) activity).updateSubmitState();
        super.onError(message);
    }
}
