/*
 * Database task that writes owner.userState as JSON, and syncStartTime in seconds, to the row for
 * owner.uid. It inserts the row when the update changes nothing.
 */
package flipboard.contentdrawer;

import android.content.ContentValues;

import flipboard.io.JsonEncoder;
import flipboard.util.Logger;

import java.io.IOException;

final class SaveUserStateTask extends DatabaseTask {
    final User owner;

    SaveUserStateTask(User user) {
        this.owner = user;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();

        try {
            values.put("state", JsonEncoder.encode(owner.userState));
            // Converts milliseconds to whole seconds, the unit that LoadUserStateTask multiplies
            // back by 1000; 2500 ms is stored as 2.
            values.put("syncNeeded", Long.valueOf(owner.syncStartTime / 1000L));
            boolean updated = this.update(values, "uid = ?", new String[]{owner.uid});
            if(updated) {
                Logger logger = User.log;
            } else {
                // uid is added only for the insert, since the update already matches rows by uid.
                values.put("uid", owner.uid);
                this.insert(values);
            }

        } catch (IOException e) {
            User.log.warn("failed to save user state: %E", e);
        }
    }
}
