/*
 * Database task that rewrites an already stored section row, matched by section id. The
 * descriptor, TOC item, position and metadata are JSON-encoded, and items are written only when
 * withItems is set. No row is inserted when none matches. An IOException during encoding is logged
 * and the row is left untouched, because the update runs only after all values are built.
 */
package flipboard.contentdrawer;

import android.content.ContentValues;

import flipboard.io.JsonEncoder;
import flipboard.util.Logger;

import java.io.IOException;

final class SaveExistingSectionTask extends DatabaseTask {
    final User owner;
    final boolean withItems;
    final Section section;
    final long startTime;

    SaveExistingSectionTask(User user, boolean saveItems, Section targetSection, long start) {
        this.owner = user;
        this.withItems = saveItems;
        this.section = targetSection;
        this.startTime = start;
    }

    @Override
    public final void execute() {
        byte[] tocItem = null;
        byte[] items;
        if(withItems) {
            // Items are serialized before the try block, so this step is not covered by the
            // IOException handler.
            items = User.serializeItems(section);
        } else {
            items = null;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("descriptor", JsonEncoder.encode(section.getData()));
            if(section.getTocItem() != null) {
                tocItem = JsonEncoder.encode(section.getTocItem());
            }

            // Put even when null, so a section without a TOC item clears any stored one.
            values.put("tocItem", tocItem);
            // Without withItems the items column is left out, keeping whatever items are already
            // stored.
            if(withItems) {
                values.put("items", items);
            }

            values.put("pos", Integer.valueOf(section.getPos()));
            values.put("metaData", JsonEncoder.encode(section.getMeta()));
            // legacy columns are cleared; the descriptor carries this data now
            values.put("sectionId", (byte[])null);
            values.put("title", (byte[])null);
            values.put("service", (byte[])null);
            values.put("image", (byte[])null);
            values.put("remoteId", (byte[])null);
            values.put("unreadRemoteId", (byte[])null);
            values.put("private", (byte[])null);
            values.put("unreadRemoteId", (byte[])null);
            boolean updated = this.update(values, "id = ?", new String[]{String.valueOf(section.getId())});
            if(updated) {
                Logger logger = User.log;
                Object[] args = new Object[]{withItems, section.getTitle(), section.getItems() == null? "no":section.getItems().size(), System.currentTimeMillis() - startTime};
            }

        } catch (IOException e) {
            User.log.warn("couldn\'t save section: %E", e);
        }
    }
}
