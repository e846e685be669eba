/*
 * Callback that, once applied, calls `containsItem` on the section view with the id it was given.
 */
package flipboard.gui;

import flipboard.data.Text;
import flipboard.util.Callback;

/**
 * After building toward an item, flips to its page.
 */
final class OverflowChoiceListener implements Callback {
    final SectionView sectionView;
    final Text id;

    OverflowChoiceListener(SectionView sectionView, Text id) {
        this.sectionView = sectionView;
        this.id = id;
    }

    @Override
    public final void apply(Object pages) {
        // The `pages` argument is ignored, and the result of `containsItem` is not used.
        this.sectionView.containsItem(this.id);
    }
}
