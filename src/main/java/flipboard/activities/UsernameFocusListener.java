/*
 * Watches focus on the username field. When focus leaves with non-blank text, it shows the
 * progress indicator and starts a server check whose UsernameCheckCallback later replaces that
 * indicator.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;

/**
 * Leaving a filled-in username field asks the server whether the name can be had.
 */
final class UsernameFocusListener implements View.OnFocusChangeListener {
    final CreateAccountActivity activity;
    final View container;

    UsernameFocusListener(CreateAccountActivity createAccountActivity, View field) {
        activity = createAccountActivity;
        container = field;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // The text is trimmed, so a name of only spaces counts as empty and starts no check.
        String username = activity.usernameField.getText().toString().trim();
        if (!hasFocus && username.length() > 0) {
            CreateAccountActivity.showFieldIndicator(container, R.id.field_progress);
            activity.flipboardManager.checkUsername(username, new UsernameCheckCallback(activity, container));
        }
    }
}
