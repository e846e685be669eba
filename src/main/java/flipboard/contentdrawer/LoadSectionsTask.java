/*
 * Database task that rebuilds owner's section list from every row stored for owner.uid. Each row
 * becomes a Section, and the cover-stories section is recorded in owner.coverStories. Private,
 * non-placeholder sections whose service has no account go to hiddenSections instead. Kept
 * sections are appended in row order, marked with the removed flag and observed by
 * owner.sectionListener.
 */
package flipboard.contentdrawer;

import java.util.List;

final class LoadSectionsTask extends DatabaseTask {
    final User owner;
    final List hiddenSections;
    final boolean removed;

    LoadSectionsTask(User user, List hidden, boolean removedFlag) {
        this.owner = user;
        this.hiddenSections = hidden;
        this.removed = removedFlag;
    }

    @Override
    public final void execute() {
        this.query("SELECT descriptor,sectionId,title,service,image,tocItem,id,pos,remoteId,private,unreadRemoteId,metaData FROM sections WHERE uid = ?", owner.uid);

        while(cursor.moveToNext()) {
            Section section = new Section(this);
            if ((section.getRemoteId()).equals("auth/flipboard/coverstories")) {
                // Only the first cover-stories row is kept; later ones are skipped entirely.
                if(owner.coverStories != null) {
                    continue;
                }

                owner.coverStories = section;
            } else if (!section.isPlaceholder()) {
                // private sections of services without an account are kept aside
                if (section.isPrivate() && !owner.hasAccount(section.getService())) {
                    hiddenSections.add(section);
                    continue;
                }
            }

            owner.sections.add(section);
            section.setRemoved(removed);
            section.addObserver(owner.sectionListener);
        }
    }
}
