/*
 * A Callback that loads the image address stored in a DownloadImageView's tag and then clears the
 * tag; a null tag loads nothing.
 */
package flipboard.gui;

import flipboard.util.Callback;

/**
 * An image view of a page now shown fetches its image, whose address the item view left in its
 * tag; the tag is cleared so the image is fetched once.
 */
final class CopyTitleListener implements Callback {
    CopyTitleListener(SectionView sectionView) {
    }

    @Override
    public final void apply(Object view) {
        // Any other kind of view fails this cast with a ClassCastException.
        DownloadImageView imageView = (DownloadImageView) view;
        if (imageView.getTag() != null) {
            imageView.setImage((String) imageView.getTag());
            imageView.setTag(null);
        }
    }
}
