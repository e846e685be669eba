/*
 * Deferred action that passes a section reference and a Text item to owner.userState.applyRef;
 * apply() returns that call's boolean unchanged.
 */
package flipboard.contentdrawer;

import flipboard.data.Text;
import flipboard.model.SectionRef;

final class ApplySectionRefAction implements Validatable {
    final User owner;
    final SectionRef sectionRef;
    final Text item;

    ApplySectionRefAction(User user, SectionRef ref, Text value) {
        this.owner = user;
        this.sectionRef = ref;
        this.item = value;
    }

    @Override
    public final boolean apply() {
        return owner.userState.applyRef(sectionRef, item);
    }
}
