/*
 * Click listener for a compose screen view that asks the owning ComposeActivity to open its
 * account chooser.
 */
package flipboard.activities;

import android.view.View;

class ComposeButtonClickListener implements View.OnClickListener {
    private final ComposeActivity activity;

    ComposeButtonClickListener(ComposeActivity composeActivity) {
        this.activity = composeActivity;
    }

    public final void onClick(View v) {
        this.activity.openAccountChooser();
    }
}
