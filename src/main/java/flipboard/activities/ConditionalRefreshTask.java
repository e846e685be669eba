package flipboard.activities;

import flipboard.contentdrawer.User;

final class ConditionalRefreshTask implements Runnable {
    final TOCActivity activity;
    final User section;
    final long timestamp;

    /**
     * The timestamp is the point against which needsRefresh judges the section.
     */
    ConditionalRefreshTask(TOCActivity tOCActivity, User user, long j) {
        this.activity = tOCActivity;
        this.section = user;
        this.timestamp = j;
    }

    public final void run() {
        // A stale section syncs. Otherwise only the refresh indicator stops.
        if (this.section.needsRefresh(this.timestamp)) {
            this.section.pushSync(false);
        } else {
            this.activity.tocView.setLoading(false);
        }
    }
}
