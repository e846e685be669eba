/*
 * Click handler for UpdateAccountActivity. While isSessionActive is false, it shows a busy
 * AccountConfirmDialog and asks the app to update the account with the trimmed name and an avatar
 * URL.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.ActionDialog;

import java.util.concurrent.atomic.AtomicReference;

final class UpdateAccountClickListener implements View.OnClickListener {
    final UpdateAccountActivity activity;
    ActionDialog dialog;

    UpdateAccountClickListener(UpdateAccountActivity updateAccountActivity) {
        this.activity = updateAccountActivity;
    }

    public final void onClick(View view) {
        if (!this.activity.app.isSessionActive()) {
            String trim = this.activity.nameView.getText().toString().trim();
            // The dialog gets this reference before updateAccount is called, and it holds null
            // until that call returns and its result is stored. avatarUrls must have at least one
            // element, or the read of its first URL throws.
            AtomicReference atomicReference = new AtomicReference();
            this.dialog = new AccountConfirmDialog(this, this.activity, R.string.updating_account, atomicReference);
            this.activity.showBusyDialog(this.dialog);
            TaskResultListener taskResultListener = new TaskResultListener(this);
            // Only the first avatar URL is used.
            String str = this.activity.avatarUrls[0];
            atomicReference.set(this.activity.app.updateAccount(trim, str, taskResultListener));
        }
    }
}
