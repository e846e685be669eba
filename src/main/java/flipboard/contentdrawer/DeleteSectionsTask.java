/*
 * Database task that runs one delete per section, removing each row whose id matches a section in
 * the list; an empty list deletes nothing.
 */
package flipboard.contentdrawer;

import java.util.Iterator;
import java.util.List;

final class DeleteSectionsTask extends DatabaseTask {
    final User owner;
    final List sections;

    DeleteSectionsTask(User user, List sectionList) {
        this.owner = user;
        this.sections = sectionList;
    }

    @Override
    public final void execute() {
        Iterator iterator = sections.iterator();

        while(iterator.hasNext()) {
            Section section = (Section)iterator.next();
            this.delete("id = ?", new String[]{String.valueOf(section.getId())});
        }

    }
}
