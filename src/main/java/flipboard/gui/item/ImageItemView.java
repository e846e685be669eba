/*
 * Shows a picture as one image view taking the height left over, with its title in size 16 text
 * below it. It always fills its page.
 */
package flipboard.gui.item;

import android.content.Context;

import flipboard.model.FeedItem;

/**
 * A picture, filling the page, with its title under it.
 */
public final class ImageItemView extends ItemView {

    public ImageItemView(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    final void bind() {
        addImage(this.feedItem, 1);
        addText(this.feedItem.title, 16);
    }

    @Override
    public final boolean isFullPage() {
        return true;
    }
}
