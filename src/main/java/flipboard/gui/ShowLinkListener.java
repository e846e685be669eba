/*
 * Callback that marks every item on a given page as read, queues each for sync with the activity,
 * and redraws it.
 */
package flipboard.gui;

import android.view.View;

import flipboard.activities.FeedActivity;
import flipboard.gui.item.ItemView;
import flipboard.util.Callback;

/**
 * A selected page's items are marked read and queued for the server.
 */
final class ShowLinkListener implements Callback {
    final FeedActivity activity;

    ShowLinkListener(SectionView sectionView, FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void apply(Object page) {
        SectionPageView pageView = (SectionPageView) page;
        for (int i = 0; i < pageView.getChildCount(); i++) {
            View child = pageView.getChildAt(i);
            // The `instanceof` test skips the header and any child that is not an item.
            if (child instanceof ItemView) {
                ItemView itemView = (ItemView) child;
                itemView.feedItem.markRead();
                // Queued after `markRead`, so the item that is queued already carries its read
                // state; `refresh` then redraws it.
                this.activity.queueForSync(itemView.feedItem);
                itemView.refresh();
            }
        }
    }
}
