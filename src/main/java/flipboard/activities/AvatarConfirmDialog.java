/*
 * Dialog tied to the avatar screen that keeps a reference to it; its confirm handler is empty.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.gui.ActionDialog;

final class AvatarConfirmDialog extends ActionDialog {
    final ChooseAvatarActivity activity;

    AvatarConfirmDialog(ChooseAvatarActivity chooseAvatarActivity, Activity ownerActivity, int themeResId) {
        super(ownerActivity, themeResId);
        activity = chooseAvatarActivity;
    }

    @Override
    public final void onConfirm() {
    }
}
