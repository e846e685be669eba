package flipboard.activities;

/**
 * Hides the loading view after retrying ends. 8 is View.GONE.
 */
final class HideProgressTask implements Runnable {
    final CommentaryCallback owner;

    HideProgressTask(CommentaryCallback owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.loadingView.setVisibility(8);
    }
}
