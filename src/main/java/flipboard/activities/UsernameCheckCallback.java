/*
 * Receives the answer of a username check, stores which indicator to show and any failure reason,
 * then posts itself to the main thread, where run applies them to the field's container. onSuccess
 * or onFailure must be called before run, since run only reads what they stored.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.b.ApiResponse;
import flipboard.contentdrawer.ApiCallback;
import flipboard.gui.Toaster;

/**
 * The server's verdict on a username, shown on the main thread: a check mark, or the error mark
 * and the server's reason.
 */
final class UsernameCheckCallback implements ApiCallback, Runnable {
    final CreateAccountActivity activity;
    final View container;
    int indicator;
    String message;

    UsernameCheckCallback(CreateAccountActivity createAccountActivity, View field) {
        activity = createAccountActivity;
        container = field;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        indicator = R.id.field_ok_icon;
        activity.flipboardManager.runOnMainThread(this);
    }

    @Override
    public final void onFailure(String reason) {
        indicator = R.id.field_error_icon;
        message = reason;
        activity.flipboardManager.runOnMainThread(this);
    }

    @Override
    public final void run() {
        CreateAccountActivity.showFieldIndicator(container, indicator);
        // A null message means the check succeeded, so only the indicator changes and no toast is
        // shown.
        if (message != null) {
            Toaster.showError(activity, message);
        }
    }
}
