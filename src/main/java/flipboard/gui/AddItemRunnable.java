/*
 * Wraps the adding of one ItemView to a SectionPageView in a Runnable, so the addition can be
 * queued and run later.
 */
package flipboard.gui;

import flipboard.gui.item.ItemView;

final class AddItemRunnable implements Runnable {
    final SectionPageView pageView;
    final ItemView itemView;

    AddItemRunnable(SectionPageView pageView, ItemView itemView) {
        this.pageView = pageView;
        this.itemView = itemView;
    }

    @Override
    public final void run() {
        this.pageView.addItem(this.itemView);
    }
}
