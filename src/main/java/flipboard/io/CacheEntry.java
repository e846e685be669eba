package flipboard.io;

import flipboard.contentdrawer.MainApp;

/**
 * One address of the asset store. A load runs in the background and tells its listener the
 * outcome.
 */
public final class CacheEntry {
    final String url;

    CacheEntry(String url) {
        this.url = url;
    }

    public final void load(final LoadListener listener) {
        MainApp.instance.runInBackground(new Runnable() {
            public void run() {
                LoadResponse response = new LoadResponse(url);
                listener.onEvent(CacheEntry.this, LoadState.Ready, response);
            }
        });
    }
}
