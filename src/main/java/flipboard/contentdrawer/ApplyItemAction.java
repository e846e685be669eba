package flipboard.contentdrawer;

import flipboard.data.Converter;

final class ApplyItemAction implements Validatable {
    final User owner;
    final Converter item;

    ApplyItemAction(User user, Converter value) {
        this.owner = user;
        this.item = value;
    }

    @Override
    public final boolean apply() {
        // Needs a non-null userState, and returns applyItem's result unchanged.
        return owner.userState.applyItem(item);
    }
}
