/*
 * Event listener that passes each event's status argument, cast to SyncStatus, to
 * TOCActivity.showSyncMessage; the sender and result arguments are ignored.
 */
package flipboard.activities;

import flipboard.contentdrawer.SyncStatus;
import flipboard.util.EventListener;

final class TocCallback implements EventListener {
    final TOCActivity activity;

    TocCallback(TOCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(Object object, Object status, Object result) {
        this.activity.showSyncMessage((SyncStatus) status);
    }
}
