/*
 * Loads the detail view's html into its web view as UTF-8 text/html, resolving relative links
 * against baseUrl. As a Runnable, it can be posted to the thread that owns the web view.
 */
package flipboard.gui.item;

/**
 * Shows the filled-in template; its links resolve against the original's address when there is
 * one.
 */
final class RssHtmlRunnable implements Runnable {
    final RssFetchCallback callback;
    final String baseUrl;

    RssHtmlRunnable(RssFetchCallback callback, String baseUrl) {
        this.callback = callback;
        this.baseUrl = baseUrl;
    }

    @Override
    public final void run() {
        RssDetailView detailView = callback.detailView;
        detailView.webView.loadDataWithBaseURL(baseUrl, detailView.html, "text/html", "utf-8", null);
    }
}
