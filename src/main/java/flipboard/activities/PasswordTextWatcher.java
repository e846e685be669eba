/*
 * Text watcher that updates the password's indicator and the submit button after every edit.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import flipboard.app.R;

/**
 * The check mark shows as soon as the password is long enough.
 */
final class PasswordTextWatcher implements TextWatcher {
    final CreateAccountActivity activity;
    final View container;

    PasswordTextWatcher(CreateAccountActivity createAccountActivity, View field) {
        activity = createAccountActivity;
        container = field;
    }

    /**
     * Only the finished text matters, so the two earlier callbacks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A short password hides the indicators instead of showing the error icon; that icon is
        // set only by the focus listener when the field is left.
        if (s.length() >= CreateAccountActivity.MIN_PASSWORD_LENGTH) {
            CreateAccountActivity.showFieldIndicator(container, R.id.field_ok_icon);
        } else {
            CreateAccountActivity.hideFieldIndicators(container);
        }
        // Runs after every change, so the submit button follows the password's length while the
        // user types.
        activity.updateSubmitState();
    }
}
