package flipboard.activities;

class ComposeExitRunnable implements Runnable {
    private final ComposeActivity activity;

    ComposeExitRunnable(ComposeActivity composeActivity) {
        this.activity = composeActivity;
    }

    /**
     * A compose screen opened from outside leaves through exitToCaller; otherwise it returns to
     * TOCActivity.
     */
    public final void run() {
        if (this.activity.startedExternally) {
            ComposeActivity.exitToCaller(this.activity);
        } else {
            this.activity.openActivity(TOCActivity.class);
        }
    }
}
