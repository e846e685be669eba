/*
 * Receives the result of sending a composed post, which can arrive off the main thread, and hands
 * each outcome to the main thread. Success runs ComposePostSuccessRunnable; failure logs the
 * message and runs ComposePostErrorRunnable. Both close the given dialog.
 */
package flipboard.activities;

import flipboard.contentdrawer.ApiCallback;
import flipboard.gui.ActionDialog;
import flipboard.b.ApiResponse;

class ComposePostCallback implements ApiCallback {
    final ComposeActivity activity;
    final ActionDialog dialog;

    ComposePostCallback(ComposeActivity composeActivity, ActionDialog actionDialog) {
        this.activity = composeActivity;
        this.dialog = actionDialog;
    }

    @Override
	public final void onSuccess(ApiResponse response) {
        this.activity.manager.runOnMainThread(new ComposePostSuccessRunnable(this));
    }

    @Override
	public final void onFailure(String msg) {
        ComposeActivity.composeLog.warning("Sending message failed: %s", msg);
        this.activity.manager.runOnMainThread(new ComposePostErrorRunnable(this));
    }
}
