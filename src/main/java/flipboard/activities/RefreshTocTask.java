/*
 * Keeps only the TOCActivity reference, so checkForUpdates works on the activity's state as it is
 * when the task runs.
 */
package flipboard.activities;

/**
 * Runnable that runs the activity's checkForUpdates.
 */
final class RefreshTocTask implements Runnable {
    final TOCActivity activity;

    RefreshTocTask(TOCActivity tOCActivity) {
        this.activity = tOCActivity;
    }

    public final void run() {
        this.activity.checkForUpdates();
    }
}
