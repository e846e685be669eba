package flipboard.gui;

import flipboard.util.Callback;

/**
 * An image view of a page now shown fetches its image, which the item view left in its tag.
 */
final class CopyTitleListener implements Callback {
    final SectionView sectionView;

    CopyTitleListener(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void apply(Object view) {
        DownloadImageView imageView = (DownloadImageView) view;
        if (imageView.getTag() != null && imageView.getDrawable() == null) {
            imageView.setImage((String) imageView.getTag());
        }
    }
}
