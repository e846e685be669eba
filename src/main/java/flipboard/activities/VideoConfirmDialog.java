/*
 * Dialog tied to the video screen whose confirm action only dismisses it.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.gui.ActionDialog;

final class VideoConfirmDialog extends ActionDialog {
    final VideoActivity activity;

    VideoConfirmDialog(VideoActivity videoActivity, Activity ownerActivity, int themeResId) {
        super(ownerActivity, themeResId);
        activity = videoActivity;
    }

    @Override
    public final void onConfirm() {
        dismiss();
    }
}
