package flipboard.contentdrawer;

import flipboard.data.Converter;
import flipboard.model.SectionRef;

final class RemoveSectionRefAction implements Validatable {
    final User owner;
    final SectionRef sectionRef;
    final Converter item;

    RemoveSectionRefAction(User user, SectionRef ref, Converter value) {
        this.owner = user;
        this.sectionRef = ref;
        this.item = value;
    }

    @Override
    public final boolean apply() {
        // Requires a loaded userState. Whether anything changed is whatever removeRef reports.
        return owner.userState.removeRef(sectionRef, item);
    }
}
