package flipboard.activities;

import android.view.View;

/**
 * Hides the loading view after retrying ends.
 */
final class HideProgressTask implements Runnable {
    final CommentaryCallback owner;

    HideProgressTask(CommentaryCallback owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.loadingView.setVisibility(View.GONE);
    }
}
