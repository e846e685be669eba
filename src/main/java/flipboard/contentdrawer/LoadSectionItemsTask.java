/*
 * Database task that loads one section's stored items into the section, looking the row up by
 * owner.uid and section id. Only the first matching row is read, and its items blob is decoded as
 * JSON into a list. Any exception while querying or decoding is logged and ignored.
 */
package flipboard.contentdrawer;

import flipboard.io.JsonDecoder;
import flipboard.util.Logger;

import java.util.ArrayList;

final class LoadSectionItemsTask extends DatabaseTask {
    final User owner;
    final Section section;
    final long startTime;

    LoadSectionItemsTask(User user, Section targetSection, long start) {
        this.owner = user;
        this.section = targetSection;
        this.startTime = start;
    }

    @Override
    public final void execute() {
        try {
            this.query("SELECT items FROM SECTIONS where uid = ? and id = ?", owner.uid, String.valueOf(section.getId()));
            if(cursor.moveToFirst()) {
                byte[] items = this.getBlob("items");
                if(items != null) {
                    JsonDecoder reader = new JsonDecoder(items);
                    section.setItems(reader.readList());
                    // When the section has no TOC item, its callbacks are reset after the items
                    // are set.
                    if(section.getTocItem() == null) {
                        section.resetCallbacks();
                    }
                }
            }
        } catch (Exception e) {
            Logger.global.warn("ignoring error: failed to parse items from section %s: %-E", section.getRemoteId(), e);
        }

        // Falls back to an empty list when no row matched, the blob was null or parsing failed, so
        // the section is given a list rather than left with none.
        if(section.getItems() == null) {
            ArrayList emptyItems = new ArrayList(0);
            section.setItems(emptyItems);
        }
    }
}
