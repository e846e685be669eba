/*
 * Click handler for a service's own sign-in form: it shows a ServiceLoginProgressDialog on the
 * activity and calls the manager's loginService for the stored user and service with the typed
 * credentials, leaving the outcome to NativeLoginCallback.
 */
package flipboard.activities;

import android.view.View;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.contentdrawer.User;
import flipboard.model.ServiceInfo;

/**
 * Signs in to a service with the username and password typed into its own form.
 */
final class LoginClickListener implements View.OnClickListener {
    final ServiceLoginActivity activity;
    final EditText usernameEdit;
    final EditText passwordEdit;
    final User user;
    final ServiceInfo service;

    LoginClickListener(ServiceLoginActivity serviceLoginActivity, EditText username, EditText password, User currentUser, ServiceInfo serviceConfig) {
        activity = serviceLoginActivity;
        usernameEdit = username;
        passwordEdit = password;
        user = currentUser;
        service = serviceConfig;
    }

    @Override
    public final void onClick(View view) {
        ServiceLoginProgressDialog progress = new ServiceLoginProgressDialog(activity, activity, R.string.signing_in);
        activity.displayDialog(progress);
        // The fields are read at click time, not when the listener was built; only the username is
        // trimmed.
        activity.flipboardManager.loginService(user, service, usernameEdit.getText().toString().trim(), passwordEdit.getText().toString(),
                new NativeLoginCallback(activity, progress));
    }
}
