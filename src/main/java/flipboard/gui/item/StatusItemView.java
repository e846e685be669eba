/*
 * Shows a status update as its author's display name in size 14 text, above the text from getText
 * in size 18. It does not fill its page.
 */
package flipboard.gui.item;

import android.content.Context;

import flipboard.model.FeedItem;

/**
 * A status update: its author and text.
 */
public final class StatusItemView extends ItemView {

    public StatusItemView(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    final void bind() {
        addText(this.feedItem.authorDisplayName, 14);
        addText(this.feedItem.getText(), 18);
    }
}
