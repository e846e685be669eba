package flipboard.activities;

/**
 * Runnable that calls ComposeActivity.showKeyboard on the given activity.
 */
class ComposeRefreshTask implements Runnable {
    private final ComposeActivity activity;

    ComposeRefreshTask(ComposeActivity composeActivity) {
        this.activity = composeActivity;
    }

    public final void run() {
        ComposeActivity.showKeyboard(this.activity);
    }
}
