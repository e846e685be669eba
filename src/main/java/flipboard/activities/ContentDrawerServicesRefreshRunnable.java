/*
 * Reloads the services in the flipper, then tells the root page's list adapter to redraw. It
 * assumes page 0 is a ContentDrawerView whose list adapter is a ContentDrawerAdapter.
 */
package flipboard.activities;

import flipboard.gui.ContentDrawerAdapter;
import flipboard.gui.ContentDrawerView;

class ContentDrawerServicesRefreshRunnable implements Runnable {
    private final ContentDrawerEventListener listener;

    ContentDrawerServicesRefreshRunnable(ContentDrawerEventListener contentDrawerEventListener) {
        this.listener = contentDrawerEventListener;
    }

    public final void run() {
        this.listener.activity.flipper.reloadServices();
        ((ContentDrawerAdapter) ((ContentDrawerView) this.listener.activity.flipper.getChildAt(0)).getListView().getAdapter()).notifyDataSetChanged();
    }
}
