/*
 * Database task that stores the user's sync start time, divided by 1000, in the syncNeeded column
 * of the row with the user's uid.
 */
package flipboard.contentdrawer;

import android.content.ContentValues;

// updates syncNeeded field.
final class SyncNeededUpdate extends DatabaseTask {
    final User user;

    SyncNeededUpdate(User user) {
        this.user = user;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        // Integer division truncates, so 1999 becomes 1 and a cleared start time of 0 stays 0.
        values.put("syncNeeded", user.syncStartTime / 1000);
        update(values, "uid = ?", new String[]{user.uid});
    }
}
