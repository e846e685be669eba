/*
 * Callback that sorts a section into one of two groups. A section still in owner.pendingSections
 * is taken out of that list, and any other section is appended to the added list on every call, so
 * a repeated section is added again.
 */
package flipboard.contentdrawer;

import flipboard.util.Callback;

import java.util.List;

final class SectionSelectionCallback implements Callback {
    final User owner;
    final List added;

    SectionSelectionCallback(User user, List addedSections) {
        this.owner = user;
        this.added = addedSections;
    }

    @Override
    public final void apply(Object value) {
        Section section = (Section) value;
        if (owner.pendingSections.contains(section)) {
            owner.pendingSections.remove(section);
        } else {
            added.add(section);
        }
    }
}
