/*
 * Runnable that flips the section view to the page found to hold an item. If that page object is
 * no longer in the list, it uses the index recorded when the page was found.
 */
package flipboard.gui;

/**
 * Flips to the page found to hold an item, where that page still is.
 */
final class ShareTitleListener implements Runnable {
    final SectionView sectionView;
    /**
     * Used only when `pageView` is no longer in `pageViews`.
     */
    final int pageIndex;
    final SectionPageView pageView;

    ShareTitleListener(SectionView sectionView, int pageIndex, SectionPageView pageView) {
        this.sectionView = sectionView;
        this.pageIndex = pageIndex;
        this.pageView = pageView;
    }

    @Override
    public final void run() {
        // `indexOf` gives the page's current position, which may differ from `pageIndex` if pages
        // were added or removed in between.
        int index = this.sectionView.pageViews.indexOf(this.pageView);
        // A result of -1 means the page is gone, so the recorded index is used.
        this.sectionView.flipTo(index >= 0 ? index : this.pageIndex);
    }
}
