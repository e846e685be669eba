/*
 * Main-thread step that rebuilds the link preview after an upload has replaced the activity's link
 * URL.
 */
package flipboard.activities;

class ComposeRefreshRunnable implements Runnable {
    private final ComposeRequestCallback parent;

    ComposeRefreshRunnable(ComposeRequestCallback composeRequestCallback) {
        this.parent = composeRequestCallback;
    }

    public final void run() {
        this.parent.activity.updateLinkPreview();
    }
}
