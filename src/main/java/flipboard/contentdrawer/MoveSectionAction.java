/*
 * Deferred action that moves the section at fromIndex to toIndex within owner.sections, then
 * passes the reordered list to owner.removeSections with true. toIndex counts positions after the
 * removal, so moving 0 to 2 in [A,B,C] gives [B,C,A].
 */
package flipboard.contentdrawer;

final class MoveSectionAction implements Validatable {
    final User owner;
    final int fromIndex;
    final int toIndex;

    MoveSectionAction(User user, int from, int to) {
        this.owner = user;
        this.fromIndex = from;
        this.toIndex = to;
    }

    @Override
    public final boolean apply() {
        Section section = (Section)owner.sections.remove(fromIndex);
        owner.sections.add(toIndex, section);
        owner.removeSections(owner.sections, true);
        return true;
    }
}
