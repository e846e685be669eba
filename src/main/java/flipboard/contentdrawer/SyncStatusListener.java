/*
 * Listens for sync status events. After a sync succeeds or fails, it asks the app to refresh data
 * for owner unless owner is the current user; other statuses are ignored.
 */
package flipboard.contentdrawer;

import flipboard.util.EventListener;

final class SyncStatusListener implements EventListener {
    final User owner;
    final MainApp manager;

    SyncStatusListener(User user, MainApp app) {
        this.owner = user;
        this.manager = app;
    }

    @Override
    public final void onEvent(Object sender, Object event, Object data) {
        SyncStatus status;
        switch(status = (SyncStatus)event) {
            case SYNC_SUCCEEDED:
            case SYNC_FAILED:
                if(!owner.uid.equals(manager.getUser().uid)) {
                    manager.refreshUserData(owner);
                }
            default:
        }
    }
}
