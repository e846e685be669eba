/*
 * Database task that writes each section's current position to its row, matched by section id, for
 * the list held by the runnable that created it. Positions are read at execute time, so changes
 * made after queuing are the ones stored. One update runs per section, and rows that match nothing
 * are skipped silently.
 */
package flipboard.contentdrawer;

import android.content.ContentValues;

import flipboard.util.Logger;

import java.util.Iterator;

final class SectionPositionTask extends DatabaseTask {
    final SavePositionsRunnable parent;

    SectionPositionTask(SavePositionsRunnable runnable) {
        this.parent = runnable;
    }

    @Override
    public final void execute() {
        Iterator iterator = parent.sections.iterator();

        while(iterator.hasNext()) {
            Section section = (Section)iterator.next();
            ContentValues values = new ContentValues();
            values.put("pos", Integer.valueOf(section.getPos()));
            boolean updated = this.update(values, "id = ?", new String[]{String.valueOf(section.getId())});
            if(updated) {
                Logger logger = User.log;
                Object[] args = new Object[]{section.getTitle(), section.getPos()};
            }
        }

    }
}
