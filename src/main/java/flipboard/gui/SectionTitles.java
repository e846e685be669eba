/*
 * Static and instance helpers that turn feed items and service info into display texts: an item's
 * name, the titles of several items as lines, and a service's word for saving an item.
 */
package flipboard.gui;

import android.content.Context;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.ServiceInfo;

import java.util.List;

/**
 * Texts made from item titles.
 */
public class SectionTitles {
    /**
     * The context is not kept, so an instance holds no state.
     */
    public SectionTitles(Context context) {
    }

    /**
     * What an item is called: its title, else its text, else its kind.
     */
    public static String titleFor(Context context, FeedItem item) {
        // When title and text are both null, the result is `item.type`.
        return item.getTitle() != null ? item.getTitle() : item.getText() != null ? item.getText() : item.type;
    }

    /**
     * The items' titles, one a line; items without a title are left out.
     */
    public final String buildText(List items) {
        StringBuilder text = new StringBuilder();
        for (Object o : items) {
            String title = ((FeedItem) o).getTitle();
            // Null and empty titles are both skipped.
            if (title != null && title.length() > 0) {
                // A newline goes only between kept titles. Titles "A", null, "B" give "A\nB", and
                // an empty list gives "".
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(title);
            }
        }
        return text.toString();
    }

    // -- item actions and the social card

    /**
     * What saving an item is called on the service (like, star, favorite...), or a plain "Save".
     */
    public static String getSaveTitle(Context context, ServiceInfo service) {
        // The service's own `likeTitle` wins; without one, the `item_save_title` resource is used.
        return service.likeTitle != null ? service.likeTitle.toString() : context.getString(R.string.item_save_title);
    }

    /**
     * The social card's heading over the people who saved an item on the service.
     */
    public static String getLikeLabel(Context context, ServiceInfo service) {
        // Same text as `getSaveTitle`, so the card's heading matches the action's name.
        return getSaveTitle(context, service);
    }
}
