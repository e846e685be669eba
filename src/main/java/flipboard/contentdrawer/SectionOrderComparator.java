/*
 * Orders sections by ascending getPos(): positions 2 and 5 give -3, so the lower position sorts
 * first.
 */
package flipboard.contentdrawer;

import java.util.Comparator;

final class SectionOrderComparator implements Comparator {
    final User owner;

    SectionOrderComparator(User user) {
        this.owner = user;
    }

    @Override
    public final int compare(Object first, Object second) {
        Section firstSection = (Section) first;
        Section secondSection = (Section) second;
        return firstSection.getPos() - secondSection.getPos();
    }
}
