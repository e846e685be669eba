/*
 * Sends the sign-up form. CreateAccountCallback clears requestInFlight again on failure.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.contentdrawer.SignInCallback;
import flipboard.gui.ActionDialog;

/**
 * Sends the sign-up form with the uploaded avatar's URL; the new account is then signed in.
 */
final class CreateAccountClickListener implements View.OnClickListener {
    final CreateAccountActivity activity;

    CreateAccountClickListener(CreateAccountActivity createAccountActivity) {
        activity = createAccountActivity;
    }

    @Override
    public final void onClick(View view) {
        // The flag is set before the request, so updateSubmitState sees a request in flight.
        activity.requestInFlight = true;
        activity.updateSubmitState();
        ActionDialog progress = new ActionDialog(activity, R.string.creating_account);
        activity.showBusyDialog(progress);
        // The username, email and name are trimmed, but the password is sent exactly as typed.
        // SignInCallback for "flipboard" signs in the new account and then passes the result to
        // CreateAccountCallback.
        activity.flipboardManager.createAccount(activity.flipboardManager.getUser(), activity.usernameField.getText().toString().trim(),
                activity.passwordField.getText().toString(), activity.emailField.getText().toString().trim(),
                activity.nameField.getText().toString().trim(), activity.avatarUrls[0],
                new SignInCallback(activity.flipboardManager, "flipboard", new CreateAccountCallback(activity, progress)));
    }
}
