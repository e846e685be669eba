/*
 * After a failed share-target fetch, hides the progress, shows the failure and clears the targets
 * by passing null, but only if the fetched account is still current.
 */
package flipboard.activities;

class ShareTargetsFailedRunnable implements Runnable {
    private final ShareTargetsCallback callback;

    ShareTargetsFailedRunnable(ShareTargetsCallback shareTargetsCallback) {
        this.callback = shareTargetsCallback;
    }

    public final void run() {
        if (this.callback.account == this.callback.activity.currentAccount) {
            ComposeActivity.hideTargetsProgress(this.callback.activity);
            ComposeActivity.showTargetsFailed(this.callback.activity);
            ComposeActivity.setShareTargets(this.callback.activity, this.callback.activity.currentAccount, null);
        }
    }
}
