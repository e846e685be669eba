/*
 * Each edit of the username clears every indicator on the field's container and asks the activity
 * to recompute whether submitting is allowed; the server check waits for the focus listener.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * A changed username is unchecked again until the field is left.
 */
final class UsernameTextWatcher implements TextWatcher {
    final CreateAccountActivity activity;
    final View container;

    UsernameTextWatcher(CreateAccountActivity createAccountActivity, View field) {
        activity = createAccountActivity;
        container = field;
    }

    /**
     * Only the finished edit matters, so the before and during hooks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Clearing first keeps a mark from an earlier check from vouching for text that has
        // changed since.
        CreateAccountActivity.hideFieldIndicators(container);
        activity.updateSubmitState();
    }
}
