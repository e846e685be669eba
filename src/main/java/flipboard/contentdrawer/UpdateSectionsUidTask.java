/*
 * Database task that moves every section in owner.sections to a new uid by updating each section's
 * row, matched by id. The same ContentValues is reused for every update. A section whose update
 * changes no row produces a warning naming the new uid, and the loop carries on with the rest.
 */
package flipboard.contentdrawer;

import android.content.ContentValues;

import flipboard.util.Logger;

import java.util.Iterator;
import java.util.List;

final class UpdateSectionsUidTask extends DatabaseTask {
    final User owner;
    final String newUid;

    UpdateSectionsUidTask(User user, String uid) {
        this.owner = user;
        this.newUid = uid;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        values.put("uid", newUid);
        List sections = owner.sections;
        Iterator iterator = sections.iterator();

        while(iterator.hasNext()) {
            Section section = (Section)iterator.next();
            boolean updated = this.update(values, "id = ?", new String[]{String.valueOf(section.getId())});
            if(updated) {
                Logger logger = User.log;
                Object[] args = new Object[]{section.getTitle()};
            } else {
                User.log.warn("failed to update section uid: %s", newUid);
            }
        }

    }
}
