/*
 * Deferred action that removes the section at index from owner.sections and stops
 * owner.sectionListener observing it. When trackTiming is set, it also logs a remove event with
 * the elapsed time.
 */
package flipboard.contentdrawer;

import flipboard.a.Analytics;

final class RemoveSectionAction implements Validatable {
    final User owner;
    final int index;
    final Section section;
    final boolean trackTiming;

    RemoveSectionAction(User user, int position, Section removedSection, boolean track) {
        this.owner = user;
        this.index = position;
        this.section = removedSection;
        this.trackTiming = track;
    }

    @Override
    public final boolean apply() {
        long start = System.currentTimeMillis();
        // Removal is by index, so index must still point at this section; the section object
        // itself is used only for the observer and the analytics event.
        owner.sections.remove(index);
        section.removeObserver(owner.sectionListener);
        if(trackTiming) {
            Analytics.logSectionEvent(null, "remove", System.currentTimeMillis() - start, null, section, null);
        }

        return true;
    }
}
