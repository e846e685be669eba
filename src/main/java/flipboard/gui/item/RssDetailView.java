/*
 * Builds an article page for a feed item from an HTML template. The constructor inflates the
 * layout, fades in the loading view and then takes one of three paths. When offline, it shows a
 * toast and hides the loading view. When the server config has no default template, it opens the
 * item's url outside this view. Otherwise it loads the template url and hands the result to
 * RssFetchCallback, which fills the html field using replacePlaceholder.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLWebView;
import flipboard.gui.Toaster;
import flipboard.io.Connectivity;
import flipboard.model.FeedItem;
import flipboard.contentdrawer.MainApp;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;

/**
 * A view for displaying RSS articles in a formatted html page.
 */
public final class RssDetailView extends InflateableDetailView {
	public static Logger2 log = Logger2.getLogger("rssdetail");
	/** The html template for RSS articles, filled in once it has been loaded. */
	String html;
	protected DetailActionBar actionBar;
	FLWebView webView;
	View loadingView;

	public RssDetailView(Context context, FeedItem item) {
		super(context, item);
		inflate();
		webView = (FLWebView) findViewById(R.id.rss_webview);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		loadingView = findViewById(R.id.loading_page_animation);
		loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		loadingView.setVisibility(VISIBLE);
		// The client is attached before any content can be loaded into the web view.
		webView.setWebViewClient(new RssWebViewClient(this, getContext()));
		if (!Connectivity.instance.isOnline()) {
			Toaster.show((FlipboardActivity) getContext(), 
					getContext().getResources().getString(R.string.no_network_connection));			
			if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
				loadingView.setVisibility(View.GONE);
			}
		} else if (MainApp.instance.getServerConfig().defaultRssHtml == null) {
			// This path calls toString on item.url, so the url must be non-null here.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url.toString()));
			// An app that can handle ACTION_VIEW for the url is preferred; otherwise
			// DetailActivity gets the url through the "detail_open_url" extra.
			if (AndroidUtil.canHandleIntent(context, intent)) {
				getContext().startActivity(intent);
			} else {
				getContext().startActivity(new Intent(getContext(), DetailActivity.class).
						putExtra("detail_open_url", item.url.toString()));
			}
		} else {
			// A stored "override_rss_html" preference in "flipboard_settings" takes precedence
			// over the config's default template url.
			String htmlUrl = context.getSharedPreferences("flipboard_settings", 
					Context.MODE_PRIVATE).getString("override_rss_html", MainApp.instance.getServerConfig().defaultRssHtml.toString());
			MainApp.instance.getLogManager().
					load(htmlUrl).load(new RssFetchCallback(this));
		}
	}
	
	@Override
	protected final int getLayoutId() { return R.layout.item_rss; }
	
	@Override
	protected final void initViews() {
		super.initViews();
		actionBar = (DetailActionBar) findViewById(R.id.detail_actionbar);
		actionBar.setHeaderVisible(true, false);
		actionBar.setFooterVisible(true, false);
	}
	
	/**
	 * Wraps the name in braces and replaces every occurrence in place. For example, "T: {title}"
	 * with value "Hi" becomes "T: Hi".
	 */
	static void replacePlaceholder(StringBuilder sb, String placeHolder, String value) {
		placeHolder = "{" + placeHolder + "}";
		int i = sb.indexOf(placeHolder);
		if (i < 0) { 
			Logger2 logger = log;
			Object[] args = {placeHolder, sb};
		}
		while (i >= 0) {
			sb.replace(i, i + placeHolder.length(), value);
			// Searching resumes after the inserted value, so a value that itself contains the
			// placeholder is not replaced again. With "a{x}b{x}" and value "{x}", the search goes
			// from 4 and then from 8, and the loop ends.
			i = sb.indexOf(placeHolder, i + value.length()); 
		}
	}	
}
