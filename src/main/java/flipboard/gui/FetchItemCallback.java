/*
 * A Runnable built with the result of one page build and run on the main thread. It adds each new
 * SectionPageView to the SectionView from insertIndex on, clears the view's creatingPages flag and
 * refreshes the loading state. It then reports the addition and passes the page list to the
 * optional callback.
 */
package flipboard.gui;

import flipboard.util.Callback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * On the main thread, puts the pages one build made into the view, ends the build, and hands on.
 * Pages inserted in front of others are news from a refresh.
 */
final class FetchItemCallback implements Runnable {
    final SectionView sectionView;
    final List newPages;
    final Callback callback;
    final int insertIndex;
    final AtomicBoolean reachedLoaded;
    final boolean firstPage;

    FetchItemCallback(SectionView sectionView, List newPages, Callback callback, int insertIndex, AtomicBoolean reachedLoaded, boolean firstPage, int firstIndex) {
        this.sectionView = sectionView;
        this.newPages = newPages;
        this.callback = callback;
        this.insertIndex = insertIndex;
        this.reachedLoaded = reachedLoaded;
        this.firstPage = firstPage;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.newPages.size(); i++) {
            // insertIndex + i keeps the pages in their list order.
            this.sectionView.addPage(this.insertIndex + i, (SectionPageView) this.newPages.get(i));
        }
        // Cleared only once every page is in place.
        this.sectionView.creatingPages.set(false);
        SectionView.updateLoadingState(this.sectionView);
        // Example: insertIndex 0, firstPage false and 2 pages give true; the same with firstPage
        // true, or with no pages, gives false.
        boolean inserted = this.insertIndex == 0 && !this.firstPage && this.newPages.size() > 0;
        // The second argument is true only when pages were added and reachedLoaded is still unset.
        SectionView.onPagesAdded(this.sectionView, inserted, this.newPages.size() > 0 && !this.reachedLoaded.get());
        if (this.callback != null) {
            this.callback.apply(this.newPages);
        }
    }
}
