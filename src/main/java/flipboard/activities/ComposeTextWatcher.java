/*
 * Watches the compose field; only the after-change hook acts, and the other two hooks are empty.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class ComposeTextWatcher implements TextWatcher {
    final ComposeActivity activity;

    ComposeTextWatcher(ComposeActivity composeActivity) {
        activity = composeActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Every change, including programmatic ones, refreshes the character count and marks the
        // draft edited.
        activity.updateCharCount();
        activity.textEdited = true;
    }
}
