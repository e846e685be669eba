/*
 * Focus handler for the email field of the account form: when focus leaves a non-empty field, it
 * puts the ok or error icon in the container view, chosen by the activity's email check.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;

/**
 * Leaving a filled-in email field marks it valid or not.
 */
final class EmailFocusListener implements View.OnFocusChangeListener {
    final CreateAccountActivity activity;
    final View container;

    EmailFocusListener(CreateAccountActivity createAccountActivity, View field) {
        activity = createAccountActivity;
        container = field;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // An empty field gets no mark when focus leaves, so a user who only tabs through sees no
        // error.
        if (!hasFocus && activity.emailField.length() > 0) {
            CreateAccountActivity.showFieldIndicator(container, activity.isEmailValid() ? R.id.field_ok_icon : R.id.field_error_icon);
        }
    }
}
