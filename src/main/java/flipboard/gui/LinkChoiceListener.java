/*
 * A Runnable that, when run, selects the page one before the SectionView's current position, then
 * calls loadMoreIfNeeded.
 */
package flipboard.gui;

/**
 * After a flip forward: the page left counts as selected, and pages are added when near the end.
 */
final class LinkChoiceListener implements Runnable {
    final SectionView sectionView;

    LinkChoiceListener(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void run() {
        // Selection is reported before any loading begins.
        this.sectionView.onPageSelected(this.sectionView.getPosition() - 1);
        this.sectionView.loadMoreIfNeeded();
    }
}
