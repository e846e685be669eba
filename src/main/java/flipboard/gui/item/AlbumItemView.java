/*
 * Lays out an album as its title in size 20 text, followed by up to four picture views that share
 * the remaining height equally.
 */
package flipboard.gui.item;

import android.content.Context;

import flipboard.model.FeedItem;

import java.util.List;

/**
 * An album, filling the page: its title and up to four of its pictures.
 */
public final class AlbumItemView extends ItemView {

    public AlbumItemView(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    final void bind() {
        addText(this.feedItem.title, 20);
        if (this.feedItem.albumItems != null) {
            // The subList end is capped by the list size, so an album of two pictures adds two
            // views and an empty one adds none.
            for (FeedItem picture : ((List<FeedItem>) this.feedItem.albumItems).subList(0, Math.min(4, this.feedItem.albumItems.size()))) {
                addImage(picture, 1);
            }
        }
    }

    @Override
    public final boolean isFullPage() {
        return true;
    }
}
