/*
 * Sync callback that applies a server user state when it is new enough, and reports success or
 * failure through owner.setSyncState.
 */
package flipboard.contentdrawer;

import flipboard.model.UserState;

final class SyncResultHandler implements SyncCallback {
    final User owner;

    SyncResultHandler(User user) {
        this.owner = user;
    }

    @Override
    public final void onSuccess(Object result) {
        UserState response = (UserState) result;
        if(response.success) {
            // An empty response triggers syncWithState(null) only when a local state exists. A
            // response id below the local one, say 5 against 7, does so too, and equal or higher
            // ids are applied.
            if(response.isEmpty()) {
                if(owner.userState != null) {
                    owner.syncWithState(null);
                }
            }else if(response.getId() < owner.getUserStateId()) {
                owner.syncWithState(null);
            }else {
                owner.applyUserState(response);
            }

            owner.setSyncState(SyncStatus.SYNC_SUCCEEDED);
        }else {
            onError(String.valueOf(response.errorCode));
        }
    }

    @Override
    public final void onError(String message) {
        owner.setSyncState(SyncStatus.SYNC_FAILED);
    }
}
