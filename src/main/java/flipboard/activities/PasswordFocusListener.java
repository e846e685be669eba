/*
 * Focus listener that judges the password field's length once the user leaves it.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;

/**
 * Leaving a filled-in password field marks it too short or long enough.
 */
final class PasswordFocusListener implements View.OnFocusChangeListener {
    final CreateAccountActivity activity;
    final View container;

    PasswordFocusListener(CreateAccountActivity createAccountActivity, View field) {
        activity = createAccountActivity;
        container = field;
    }

    /**
     * The length is read from the activity's passwordField, not from the view passed in; container
     * is only where the icon is shown.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int length = activity.passwordField.length();
        // Nothing changes while the field has focus or is empty, so an untouched field never shows
        // an error icon.
        if (!hasFocus && length > 0) {
            CreateAccountActivity.showFieldIndicator(container, length >= CreateAccountActivity.MIN_PASSWORD_LENGTH ? R.id.field_ok_icon : R.id.field_error_icon);
        }
    }
}
