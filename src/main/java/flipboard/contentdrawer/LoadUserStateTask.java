/*
 * Database task that restores owner.userState and the sync and refresh times from the userstate
 * row for owner.uid. Nothing changes when no row exists, and a null state blob keeps the current
 * userState.
 */
package flipboard.contentdrawer;

import flipboard.io.JsonDecoder;

import java.io.IOException;

final class LoadUserStateTask extends DatabaseTask {
    final User owner;

    LoadUserStateTask(User user) {
        this.owner = user;
    }

    @Override
    public final void execute() {
        this.query("SELECT * FROM userstate where uid = ?", owner.uid);
        if(cursor.moveToNext()) {
            try {
                byte[] state = this.getBlob("state");
                if(state != null) {
                    owner.userState = (new JsonDecoder(state)).readState();
                }

                // Seconds are converted to milliseconds. The User resumes a positive syncNeeded
                // once its sections are loaded.
                owner.syncStartTime = this.getLong("syncNeeded") * 1000;

                // Stored in seconds like syncNeeded, so 90 becomes 90000 ms. An IOException from
                // decoding the state skips both time fields.
                owner.lastRefreshTime = 1000L * this.getLong("lastRefresh");
            } catch (IOException e) {
                User.log.warn("failed to load user state: %E", e);
            }
        }
    }
}
