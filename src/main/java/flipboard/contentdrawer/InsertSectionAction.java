/*
 * Deferred action that inserts a section into owner.sections and records its slot with setPos.
 */
package flipboard.contentdrawer;

final class InsertSectionAction implements Validatable {
    final User owner;
    final Section section;
    final int index;

    InsertSectionAction(User user, Section newSection, int position) {
        this.owner = user;
        this.section = newSection;
        this.index = position;
    }

    @Override
    public final boolean apply() {
        // Cover stories always go first, a positive index is used as given, and 0 or a negative
        // index appends. Example: index 0 on a list of 4 gives position 4. A positive index above
        // the list size makes List.add throw.
        int position;
        if(section == owner.coverStories) {
            position = 0;
        } else if(index > 0) {
            position = index;
        } else {
            position = owner.sections.size();
        }

        owner.sections.add(position, section);
        section.setPos(position);
        return true;
    }
}
