package flipboard.gui;

import flipboard.data.Converter;
import flipboard.util.Callback;

/**
 * After building toward an item, flips to its page.
 */
final class OverflowChoiceListener implements Callback {
    final SectionView sectionView;
    final Converter id;

    OverflowChoiceListener(SectionView sectionView, Converter id) {
        this.sectionView = sectionView;
        this.id = id;
    }

    @Override
    public final void apply(Object pages) {
        this.sectionView.containsItem(this.id);
    }
}
