/*
 * Shows an article's title, source name and excerpt in sizes 20, 12 and 14. An image view is added
 * only when some image address exists, so a text-only article gets no empty image slot.
 */
package flipboard.gui.item;

import android.content.Context;

import flipboard.model.FeedItem;

/**
 * An article: its title, source, excerpt and image.
 */
public final class PostItemView extends ItemView {

    public PostItemView(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    final void bind() {
        addText(this.feedItem.title, 20);
        addText(this.feedItem.sourceName, 12);
        addText(this.feedItem.excerpt, 14);
        if (imageUrl(this.feedItem) != null) {
            addImage(this.feedItem, 1);
        }
    }
}
