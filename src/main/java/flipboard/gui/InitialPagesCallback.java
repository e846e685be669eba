/*
 * A Callback applied to a finished page build. It ignores the pages it is given and looks up the
 * page at the SectionView's current position.
 */
package flipboard.gui;

import flipboard.util.Callback;

/**
 * After the first pages are built, the items of the page shown first load their images at once.
 */
final class InitialPagesCallback implements Callback {
    final SectionView sectionView;

    InitialPagesCallback(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void apply(Object pages) {
        // A position past the built pages, as when none were built, does nothing.
        if (this.sectionView.getPosition() < this.sectionView.pageViews.size()) {
            ((SectionPageView) this.sectionView.pageViews.get(this.sectionView.getPosition())).runWhenReady(new PrefetchCallback(this.sectionView));
        }
    }
}
