package flipboard.activities;

import flipboard.contentdrawer.Account;
import flipboard.contentdrawer.ActionCallback;
import flipboard.contentdrawer.MainApp;
import flipboard.model.ShareTargetResponse;

/**
 * Receives the share targets for one account. request is the section that was current when the
 * fetch began; runnables compare it to drop stale results.
 */
class ShareTargetsCallback implements ActionCallback {
    final ComposeActivity activity;
    final Account request;
    final flipboard.model.ServiceInfo shareTarget;

    ShareTargetsCallback(ComposeActivity composeActivity, Account account, flipboard.model.ServiceInfo account2) {
        this.activity = composeActivity;
        this.request = account;
        this.shareTarget = account2;
    }

    @Override
	public final void onSuccess(Object result) {
        // result must be a ShareTargetResponse; any other type throws ClassCastException.
        final ShareTargetResponse response = (ShareTargetResponse) result;
        MainApp.instance.runOnMainThread(new ShareTargetsLoadedRunnable(this, response));
    }

    @Override
	public final void onFailure(String errorMessage) {
        ComposeActivity.composeLog.warning("failed to fetch share targets for %s: %s", this.shareTarget.getName(), errorMessage);
        MainApp.instance.runOnMainThread(new ShareTargetsFailedRunnable(this));
    }
}
