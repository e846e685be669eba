/*
 * Web view client that sets the detail view's loading view to GONE whenever a page load finishes.
 * The context argument is not kept.
 */
package flipboard.gui.item;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the loading animation once the article is shown.
 */
final class RssWebViewClient extends WebViewClient {
    final RssDetailView detailView;

    RssWebViewClient(RssDetailView detailView, Context context) {
        this.detailView = detailView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        detailView.loadingView.setVisibility(RssDetailView.GONE);
    }
}
