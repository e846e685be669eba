package flipboard.activities;

import flipboard.contentdrawer.Account;
import flipboard.contentdrawer.ActionCallback;
import flipboard.contentdrawer.MainApp;
import flipboard.model.ShareTargetResponse;

/**
 * Receives the share targets for one account. account is the one that was current when the
 * fetch began; runnables compare it to drop stale results.
 */
class ShareTargetsCallback implements ActionCallback {
    final ComposeActivity activity;
    final Account account;
    final flipboard.model.ServiceInfo service;

    ShareTargetsCallback(ComposeActivity composeActivity, Account account, flipboard.model.ServiceInfo service) {
        this.activity = composeActivity;
        this.account = account;
        this.service = service;
    }

    @Override
	public final void onSuccess(Object result) {
        // result must be a ShareTargetResponse; any other type throws ClassCastException.
        final ShareTargetResponse response = (ShareTargetResponse) result;
        MainApp.instance.runOnMainThread(new ShareTargetsLoadedRunnable(this, response));
    }

    @Override
	public final void onFailure(String errorMessage) {
        ComposeActivity.composeLog.warning("failed to fetch share targets for %s: %s", this.service.getName(), errorMessage);
        MainApp.instance.runOnMainThread(new ShareTargetsFailedRunnable(this));
    }
}
