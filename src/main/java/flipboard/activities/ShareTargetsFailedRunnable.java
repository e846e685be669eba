package flipboard.activities;

class ShareTargetsFailedRunnable implements Runnable {
    private final ShareTargetsCallback callback;

    ShareTargetsFailedRunnable(ShareTargetsCallback shareTargetsCallback) {
        this.callback = shareTargetsCallback;
    }

    public final void run() {
        // Same stale-result guard as the success path. Here null is passed instead of a map.
        if (this.callback.request == this.callback.activity.currentSection) {
            ComposeActivity.access$1200(this.callback.activity);
            ComposeActivity.access$1300(this.callback.activity);
            ComposeActivity.access$400(this.callback.activity, this.callback.activity.currentSection, null);
        }
    }
}
