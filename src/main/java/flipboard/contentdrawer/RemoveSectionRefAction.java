/*
 * Deferred action that asks owner.userState.removeRef to drop a section reference together with a
 * Text item, returning that call's result.
 */
package flipboard.contentdrawer;

import flipboard.data.Text;
import flipboard.model.SectionRef;

final class RemoveSectionRefAction implements Validatable {
    final User owner;
    final SectionRef sectionRef;
    final Text item;

    RemoveSectionRefAction(User user, SectionRef ref, Text value) {
        this.owner = user;
        this.sectionRef = ref;
        this.item = value;
    }

    @Override
    public final boolean apply() {
        return owner.userState.removeRef(sectionRef, item);
    }
}
