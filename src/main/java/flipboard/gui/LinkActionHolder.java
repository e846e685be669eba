/*
 * A Runnable holding a SectionView, the view flipped away from and an index. When run, it selects
 * that index only if the left view is a SectionPageView.
 */
package flipboard.gui;

import android.view.View;

/**
 * After a flip back: the page left, at index, counts as selected.
 */
final class LinkActionHolder implements Runnable {
    final SectionView sectionView;
    final View leftView;
    final int index;

    LinkActionHolder(SectionView sectionView, View leftView, View currentView, int index) {
        this.sectionView = sectionView;
        this.leftView = leftView;
        this.index = index;
    }

    @Override
    public final void run() {
        if (this.leftView instanceof SectionPageView) {
            this.sectionView.onPageSelected(this.index);
        }
    }
}
