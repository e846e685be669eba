/*
 * Dispatches sync events for the drawer activity. Events that touch views are wrapped in runnables
 * and posted to the main thread. The section and service refreshes are posted only when the
 * flipper already has pages, since they update existing pages. A section reset goes straight to
 * the drawer state, and a login flushes navigation tracking on the calling thread.
 */
package flipboard.activities;

import flipboard.contentdrawer.SyncEvent;
import flipboard.util.EventListener;

class ContentDrawerEventListener implements EventListener {
    final ContentDrawerActivity activity;

    ContentDrawerEventListener(ContentDrawerActivity contentDrawerActivity) {
        this.activity = contentDrawerActivity;
    }

    @Override
	public final void onEvent(Object obj, Object action, Object object) {
        // action must be a SyncEvent. object carries the payload, such as the List that the
        // top-level runnable casts to, or the User read by the account runnable.
        switch (((SyncEvent) action)) {
            case TOPLEVEL_INVALIDATED:
                this.activity.manager.runOnMainThread(new ContentDrawerTopLevelRunnable(this, object));
                return;
            case SECTIONS_INVALIDATED:
                if (this.activity.flipper.getChildCount() > 0) {
                    this.activity.manager.runOnMainThread(new ContentDrawerSectionsRefreshRunnable(this, object));
                    return;
                }
                return;
            case SERVICES_INVALIDATED: {
                if (this.activity.flipper.getChildCount() > 0) {
                    this.activity.manager.runOnMainThread(new ContentDrawerServicesRefreshRunnable(this));
                    return;
                }
                return;
            }
            case SECTIONS_RESET:
                this.activity.manager.getDrawerState().resetTopLevel();
                return;
            case FLIPBOARD_ACCOUNT_UPDATED:
                this.activity.manager.runOnMainThread(new ContentDrawerAccountUpdateRunnable(this, object));
                return;
            case FLIPBOARD_ACCOUNT_LOGGED_IN: {
                this.activity.flushNavigationTracking();
                return;
            }
            default:
                return;
        }
    }
}
