/*
 * Deferred action that hands a Text item to owner.userState.applyItem, and apply() returns that
 * call's result.
 */
package flipboard.contentdrawer;

import flipboard.data.Text;

final class ApplyItemAction implements Validatable {
    final User owner;
    final Text item;

    ApplyItemAction(User user, Text value) {
        this.owner = user;
        this.item = value;
    }

    @Override
    public final boolean apply() {
        return owner.userState.applyItem(item);
    }
}
