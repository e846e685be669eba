package flipboard.activities;

/**
 * Runnable that calls ComposeActivity.access$2400 on the given activity.
 */
class ComposeRefreshTask implements Runnable {
    private final ComposeActivity activity;

    ComposeRefreshTask(ComposeActivity composeActivity) {
        this.activity = composeActivity;
    }

    public final void run() {
        ComposeActivity.access$2400(this.activity);
    }
}
