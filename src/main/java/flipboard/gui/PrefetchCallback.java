/*
 * Callback that takes a `SectionPageView` and gives each of its `DownloadImageView` children to a
 * `CopyTitleListener` made for the section view.
 */
package flipboard.gui;

import flipboard.util.AndroidUtil;
import flipboard.util.Callback;

/**
 * The images of a page now shown load at once.
 */
final class PrefetchCallback implements Callback {
    final SectionView sectionView;

    PrefetchCallback(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void apply(Object page) {
        // The argument must be a `SectionPageView`; the cast fails for anything else.
        AndroidUtil.forEachChildOfType((SectionPageView) page, DownloadImageView.class, new CopyTitleListener(this.sectionView));
    }
}
