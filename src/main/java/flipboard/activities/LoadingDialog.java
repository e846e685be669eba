/*
 * Busy dialog shown while ContentGuideAdapter switches language; onCancelled is empty, so
 * cancelling runs no step of its own here.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.gui.ActionDialog;

final class LoadingDialog extends ActionDialog {
    final ContentGuideAdapter owner;

    @Override
    public final void onCancelled() {
    }

    LoadingDialog(ContentGuideAdapter owner, Activity activity, int messageId) {
        super(activity, messageId);
        this.owner = owner;
    }
}
