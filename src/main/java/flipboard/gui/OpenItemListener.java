/*
 * Receives the result of fetching the social details for a set of items, logs how long that took,
 * and then refreshes the affected item views on the main thread. `onSuccess` logs and schedules
 * `run` through the section view's `flipboard.runOnMainThread`. `run` refreshes each view and then
 * tells the section view that it changed. `onError` only logs, so the views keep what they showed.
 */
package flipboard.gui;

import flipboard.contentdrawer.ResultCallback;
import flipboard.gui.item.ItemView;

import java.util.List;
import java.util.Map;

/**
 * The social details of the items around the current page have arrived: their views are shown
 * again and the section saved.
 */
final class OpenItemListener implements ResultCallback, Runnable {
    final SectionView sectionView;
    final Map items;
    /**
     * Compared with `System.currentTimeMillis()` in `onSuccess`, so it has to be a value from that
     * same clock taken when the fetch began.
     */
    final long startTime;
    final List itemViews;

    OpenItemListener(SectionView sectionView, Map items, long startTime, List itemViews) {
        this.sectionView = sectionView;
        this.items = items;
        this.startTime = startTime;
        this.itemViews = itemViews;
    }

    @Override
    public final void onSuccess(Object result) {
        // The elapsed time is measured when the result arrives, not when `run` executes, so
        // main-thread delay is left out of it.
        SectionView.LOG.info("fetched %d items in %d ms", this.items.size(), System.currentTimeMillis() - this.startTime);
        // The views are touched only from `run`, which this schedules on the main thread.
        this.sectionView.flipboard.runOnMainThread(this);
    }

    @Override
    public final void onError(String message) {
        // Nothing is scheduled here, so the item views are not refreshed and the section is not
        // notified.
        SectionView.LOG.warning("fetching %d items failed: %s", this.items.size(), message);
    }

    @Override
    public final void run() {
        // Every element of `itemViews` is cast to `ItemView`; the list must hold only item views.
        for (ItemView itemView : (List<ItemView>) this.itemViews) {
            itemView.refresh();
        }
        // Runs after all views are refreshed, so whatever `notifyChanged` triggers sees the
        // updated items.
        this.sectionView.notifyChanged();
    }
}
