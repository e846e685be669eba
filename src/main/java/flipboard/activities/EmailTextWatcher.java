/*
 * Text watcher on the email field: after every edit it shows the ok icon once the activity's check
 * passes and hides both icons otherwise, then has the activity recompute whether submit is
 * enabled.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import flipboard.app.R;

/**
 * The check mark shows as soon as the address has the form of one.
 */
final class EmailTextWatcher implements TextWatcher {
    final CreateAccountActivity activity;
    final View container;

    EmailTextWatcher(CreateAccountActivity createAccountActivity, View field) {
        activity = createAccountActivity;
        container = field;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (activity.isEmailValid()) {
            CreateAccountActivity.showFieldIndicator(container, R.id.field_ok_icon);
        } else {
            // No error appears while typing; the error icon is left to EmailFocusListener, which
            // sets it when the field loses focus.
            CreateAccountActivity.hideFieldIndicators(container);
        }
        // Runs after every edit, valid or not, so the submit button follows the field in both
        // directions.
        activity.updateSubmitState();
    }
}
