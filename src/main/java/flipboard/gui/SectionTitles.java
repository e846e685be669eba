package flipboard.gui;

import android.content.Context;

import flipboard.model.FeedItem;

import java.util.List;

/**
 * Texts made from item titles.
 */
public class SectionTitles {
    final Context context;

    public SectionTitles(Context context) {
        this.context = context;
    }

    /**
     * The items' titles, one a line; items without a title are left out.
     */
    public final String buildText(List items) {
        StringBuilder text = new StringBuilder();
        for (Object o : items) {
            String title = ((FeedItem) o).getTitle();
            if (title != null && title.length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(title);
            }
        }
        return text.toString();
    }
}
