/*
 * Loads avatarUrls[0] into the avatar_image view at dismissal. It reads that slot only at
 * dismissal, so a value stored just before the dismiss is the one shown, as in AvatarCallback's
 * order of steps.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.R;
import flipboard.gui.DownloadImageView;

/**
 * Shows the chosen avatar once the dialog is dismissed.
 */
final class AvatarDismissListener implements DialogInterface.OnDismissListener {
    final ChooseAvatarActivity activity;

    AvatarDismissListener(ChooseAvatarActivity chooseAvatarActivity) {
        activity = chooseAvatarActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ((DownloadImageView) activity.findViewById(R.id.avatar_image)).setImage(activity.avatarUrls[0]);
    }
}
