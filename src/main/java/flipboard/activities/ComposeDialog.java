/*
 * ActionDialog for a compose screen whose cancel action only closes itself through the owning
 * ComposeActivity, with no other work cancelled.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.DialogInterface;

import flipboard.gui.ActionDialog;

class ComposeDialog extends ActionDialog {
    final ComposeActivity activity;

    ComposeDialog(ComposeActivity composeActivity, Activity activity, int resId) {
        super(activity, resId);
        this.activity = composeActivity;
    }

    @Override
	public final void onCancelled() {
        this.activity.closeDialog((DialogInterface) this);
    }
}
