/*
 * Picks the address to show from the intent extras in this order: an explicit open address, an
 * article address, then the first item of the section named by sid. With none of these the screen
 * closes. A post item that has text is drawn by RssDetailView and never reaches the web view;
 * anything else loads into the detail layout's web view. The chosen address stays in url, so
 * openOriginal can hand it to an outside viewer.
 */
package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebViewClient;

import flipboard.app.R;
import flipboard.contentdrawer.Section;
import flipboard.gui.FLWebView;
import flipboard.gui.item.RssDetailView;
import flipboard.model.FeedItem;

/**
 * Shows a web page: the "detail_open_url" or "flipmag_load_article" address, or the item the
 * "sid" section was asked to open. An item that carries its article text is shown in the article
 * template instead. "use_wide_viewport" (default on) lets the page lay out at its own width.
 */
public class DetailActivity extends FlipboardActivity {
    /**
     * Set only when the address comes from a section's item; it stays null on the two extra-driven
     * paths.
     */
    FeedItem item;
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        Intent intent = getIntent();
        url = intent.getStringExtra("detail_open_url");
        if (url == null) {
            url = intent.getStringExtra("flipmag_load_article");
        }
        if (url == null) {
            String sid = intent.getStringExtra("sid");
            // Without a sid, or with a sid the user has no section for, item stays null and the
            // screen finishes just below.
            Section section = sid != null ? flipboardManager.getUser().getSection(sid) : null;
            item = section != null ? section.getFirstItem() : null;
            if (item == null) {
                finish();
                return;
            }
            // The source address wins over the item's own url, so an item that has both opens its
            // source.
            Object address = item.sourceUrl != null ? item.sourceUrl : item.url;
            url = address != null ? address.toString() : null;
            if ("post".equals(item.type.toString()) && item.text != null) {
                setContentView(new RssDetailView(this, item));
                return;
            }
        }
        setContentView(R.layout.detail);
        FLWebView webView = (FLWebView) findViewById(R.id.detail_webview);
        webView.getSettings().setUseWideViewPort(intent.getBooleanExtra("use_wide_viewport", true));
        // A plain WebViewClient makes link taps load inside this web view instead of leaving for a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    /**
     * Opens the page in the browser.
     */
    public final void openOriginal() {
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
