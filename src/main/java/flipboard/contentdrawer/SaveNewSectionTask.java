/*
 * Database task that inserts a new row for a section under owner.uid and stores the returned row
 * id on the section.
 */
package flipboard.contentdrawer;

import android.content.ContentValues;

import flipboard.a.Analytics;
import flipboard.io.JsonEncoder;

import java.io.IOException;

final class SaveNewSectionTask extends DatabaseTask {
    final User owner;
    final Section section;
    final boolean withItems;
    final boolean trackTiming;

    SaveNewSectionTask(User user, Section newSection, boolean saveItems, boolean track) {
        this.owner = user;
        this.section = newSection;
        this.withItems = saveItems;
        this.trackTiming = track;
    }

    @Override
    public final void execute() {
        long start = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("uid", owner.uid);
        values.put("pos", Integer.valueOf(section.getPos()));

        try {
            values.put("descriptor", JsonEncoder.encode(section.getData()));
            values.put("metaData", JsonEncoder.encode(section.getMeta()));
        } catch (IOException e) {
            // If encoding fails, nothing is inserted and the section id is left as it was.
            return;
        }

        if(withItems) {
            // Items are added only when withItems is set; otherwise the column stays unset.
            values.put("items", User.serializeItems(section));
        }

        section.setId(this.insert(values));
        // The analytics event, when tracked, is logged only for a non-negative id, and its time
        // spans both the encoding and the insert.
        if(section.getId() >= 0) {
            if(trackTiming) {
                Analytics.logSectionEvent(null, "add", System.currentTimeMillis() - start, null, section, null);
            }
        }

    }
}
