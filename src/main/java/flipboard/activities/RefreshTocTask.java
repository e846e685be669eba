package flipboard.activities;

/**
 * Runnable that hands the activity to TOCActivity.access$000.
 */
final class RefreshTocTask implements Runnable {
    final TOCActivity activity;

    RefreshTocTask(TOCActivity tOCActivity) {
        this.activity = tOCActivity;
    }

    public final void run() {
        TOCActivity.access$000(this.activity);
    }
}
