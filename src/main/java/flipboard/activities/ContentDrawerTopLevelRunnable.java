/*
 * Replaces the drawer's whole page stack when the top level changes: existing pages are removed
 * and the flipper redrawn, then the root view is built from the new list.
 */
package flipboard.activities;

import java.util.List;

class ContentDrawerTopLevelRunnable implements Runnable {
    private final ContentDrawerEventListener listener;
    private final Object object;

    ContentDrawerTopLevelRunnable(ContentDrawerEventListener contentDrawerEventListener, Object obj) {
        this.listener = contentDrawerEventListener;
        this.object = obj;
    }

    public final void run() {
        if (this.listener.activity.flipper.getChildCount() > 0) {
            this.listener.activity.flipper.removeAllViews();
            this.listener.activity.flipper.invalidate();
        }
        // object must be a List, and it is passed as is to showRootView.
        ContentDrawerActivity.showRootView(this.listener.activity, (List) this.object);
    }
}
