/*
 * Text watcher for the full name field of the account form; all it does is have the activity
 * re-check the submit button after each edit.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The full name is not checked; a change only updates the submit button.
 */
final class FullNameTextWatcher implements TextWatcher {
    final CreateAccountActivity activity;

    FullNameTextWatcher(CreateAccountActivity createAccountActivity, View field) {
        activity = createAccountActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after deletions as well as typing, so the button state follows the field both ways.
        activity.updateSubmitState();
    }
}
