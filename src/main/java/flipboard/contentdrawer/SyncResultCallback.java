/*
 * Handles the server reply to a user-state sync. On success it installs the state that was sent,
 * takes only the sync token from the reply and renumbers the sections. A failed reply that still
 * carries a state is applied as the user's state instead, and any other reply marks the sync
 * failed.
 */
package flipboard.contentdrawer;

import flipboard.model.UserState;

final class SyncResultCallback implements SyncCallback {
    final User user;
    final UserState response;
    final long timestamp;
    final boolean force;

    SyncResultCallback(User user, UserState response, long timestamp, boolean force) {
        this.user = user;
        this.response = response;
        this.timestamp = timestamp;
        this.force = force;
    }

    @Override
    public final void onSuccess(Object obj) {
        UserState response = (UserState) obj;

        if (response.success) {
            // The state sent with the request replaces the user state, not the reply object.
            this.user.userState = this.response;
            this.user.userState.state.syncToken = response.syncToken;
            this.user.updateUserState();
            this.user.setSyncState(SyncStatus.SYNC_SUCCEEDED);

            int n = this.user.sections.size();
            // Each section's position is set to its list index, and only sections whose position
            // differs are changed.
            for (int i = n - 1; i >= 0; --i) {
                Section section = (Section) this.user.sections.get(i);
                if (section.getPos() != i)
                    section.setPos(i);
            }
        } else {
            if (response.state != null) {
                this.user.applyUserState(response);
                this.user.setSyncState(SyncStatus.SYNC_SUCCEEDED);
            } else {
                // The error code is passed only as text; onError ignores its argument.
                onError(String.valueOf(response.errorCode));
            }
        }
    }

    @Override
    public final void onError(String s) {
        this.user.setSyncState(SyncStatus.SYNC_FAILED);
    }
}
