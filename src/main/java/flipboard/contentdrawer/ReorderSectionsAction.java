/*
 * Deferred action that renumbers sections by their list order and collects those whose position
 * changed. It re-sorts owner's sections only when something changed.
 */
package flipboard.contentdrawer;

import java.util.Iterator;
import java.util.List;

final class ReorderSectionsAction implements Validatable {
    final User owner;
    final List sections;
    final List changed;

    ReorderSectionsAction(User user, List sectionList, List changedList) {
        this.owner = user;
        this.sections = sectionList;
        this.changed = changedList;
    }

    @Override
    public final boolean apply() {
        // Numbering starts at 0, or at 1 when the first section's normalizeCoverStories() is
        // false, and the list must not be empty. Example: positions 1,2,3 with numbering from 1
        // change nothing, so apply returns false.
        int position = 0;
        if(!((Section)sections.get(0)).normalizeCoverStories()) {
            position = 1;
        }

        Iterator iterator = sections.iterator();

        while(iterator.hasNext()) {
            Section section = (Section)iterator.next();
            if(section.getPos() != position) {
                section.setPos(position);
                changed.add(section);
            }

            ++position;
        }

        if(changed.size() > 0) {
            owner.sortSections();
            return true;
        } else {
            return false;
        }
    }
}
