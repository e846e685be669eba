/*
 * Holds the sign-in form. signIn shows a busy dialog and starts the manager's login, wrapping
 * LoginResultCallback in a SignInCallback for the flipboard service.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.contentdrawer.SignInCallback;
import flipboard.gui.ActionDialog;

/**
 * Signs in to the user's own account with a username and password. The answer gives the user its
 * uid and accounts; a refused sign-in shows the server's message.
 */
public class LoginActivity extends FlipboardActivity {
    EditText usernameField;
    EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.login_account);
        usernameField = (EditText) findViewById(R.id.username);
        passwordField = (EditText) findViewById(R.id.password);
    }

    public void signIn(View view) {
        // The dialog is handed to the callback, which dismisses it on either outcome.
        ActionDialog progress = new ActionDialog(this, R.string.signing_in);
        showBusyDialog(progress);
        // The username is trimmed, but the password is passed as typed, so spaces in it are kept.
        flipboardManager.login(usernameField.getText().toString().trim(), passwordField.getText().toString(),
                new SignInCallback(flipboardManager, "flipboard", new LoginResultCallback(this, progress)));
    }
}
