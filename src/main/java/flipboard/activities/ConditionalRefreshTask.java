package flipboard.activities;

import flipboard.contentdrawer.User;

final class ConditionalRefreshTask implements Runnable {
    final TOCActivity activity;
    final User user;
    final long timestamp;

    /**
     * The timestamp is the point against which needsRefresh judges the user state.
     */
    ConditionalRefreshTask(TOCActivity activity, User user, long timestamp) {
        this.activity = activity;
        this.user = user;
        this.timestamp = timestamp;
    }

    public final void run() {
        // A stale user state syncs. Otherwise only the refresh indicator stops.
        if (this.user.needsRefresh(this.timestamp)) {
            this.user.pushSync(false);
        } else {
            this.activity.tocView.setLoading(false);
        }
    }
}
