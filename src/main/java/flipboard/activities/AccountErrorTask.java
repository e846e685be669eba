/*
 * Changes views through the callback's fields, so it has to run on the main thread. It hides the
 * callback's view and puts the failure text in its label.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;

/**
 * The share targets could not be had: the page's empty view says so.
 */
final class AccountErrorTask implements Runnable {
    final AccountActionCallback callback;

    AccountErrorTask(AccountActionCallback actionCallback) {
        callback = actionCallback;
    }

    @Override
    public final void run() {
        callback.view.setVisibility(View.GONE);
        callback.label.setText(R.string.share_targets_failed);
    }
}
