/*
 * Turns a loaded RSS template into the finished page stored in the detail view's html field. In
 * the Ready state with data, it decodes the bytes and fills each "{name}" placeholder through
 * RssDetailView.replacePlaceholder. It then injects @font-face rules for bundled fonts before
 * </head> and posts an RssHtmlRunnable to the main thread. Missing data or an IOException shows a
 * load-failed toast and finishes the activity; any other load state is ignored. The view's context
 * must be a FlipboardActivity, because it is cast for both the toast and finish.
 */
package flipboard.gui.item;

import android.content.Context;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.io.LoadListener;
import flipboard.io.LoadResponse;
import flipboard.io.LoadState;
import flipboard.contentdrawer.MainApp;
import flipboard.util.ByteFormatter;
import flipboard.util.HtmlUtil;
import flipboard.util.Logger2;

import java.io.IOException;
import java.util.Locale;

final class RssFetchCallback extends LoadListener {
	final RssDetailView detailView;
    
    /**
     * Callback that fills in the fetched html template of the detail view.
     */
    RssFetchCallback(RssDetailView detailView) {
    	super(100);
    	this.detailView = detailView;
    }
    
    /**
     * Both state and object are cast without checks, so callers must pass a LoadState and a
     * LoadResponse (or null).
     */
    @Override public final void onFetchComplete(Object request, Object state, Object object) {
        LoadState loadState = (LoadState) state;
        LoadResponse r = (LoadResponse) object;
        String rssUrl = null;
        try {
	        if (loadState.equals(LoadState.Ready)) {
	        	if (r != null && r.getData() != null) {
	            	// new String(byte[]) decodes with the platform default charset.
	            	detailView.html = new String(r.getData());
	            	String rssCss = detailView.getContext().
	            			getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).
	            			getString("override_rss_css", MainApp.instance.getServerConfig().defaultRssCss.toString());
	            	String fillerStyle = "fullscreen";
	            	rssCss = MainApp.instance.getLogManager().resolve(rssCss);
	            	// A missing item url yields an empty sourceURL rather than a failure.
	            	String url = detailView.item.url != null? detailView.item.url.toString() : "";
	            	// replaceAll takes a regex, but "/#" has no special characters, so "a/#b"
	            	// becomes "a/%23b".
	            	url = url.replaceAll("/#", "/%23");
	            	StringBuilder sb = new StringBuilder(detailView.html);
	
	            	RssDetailView.replacePlaceholder(sb, "cssURL", rssCss);
	            	RssDetailView.replacePlaceholder(sb, "language", Locale.getDefault().getLanguage());
	            	RssDetailView.replacePlaceholder(sb, "isFullscreen", fillerStyle);
	            	RssDetailView.replacePlaceholder(sb, "fontSize", "");
	            	RssDetailView.replacePlaceholder(sb, "custom", detailView.item.custom != null? detailView.item.custom.toString() : "");
	            	RssDetailView.replacePlaceholder(sb, "title", detailView.item.title != null? HtmlUtil.escape(detailView.item.title) : "");
	            	RssDetailView.replacePlaceholder(sb, "feedTitle", detailView.item.feedTitle != null? HtmlUtil.escape(detailView.item.feedTitle) : "");
	            	// Multiplying by the long literal 1000L keeps the product in long arithmetic,
	            	// so it cannot overflow int.
	            	RssDetailView.replacePlaceholder(sb, "date", HtmlUtil.normalize(
	            			String.valueOf(ByteFormatter.format(detailView.getContext(), detailView.item.date * 1000L))));
	            	RssDetailView.replacePlaceholder(sb, "sourceURL", url);
	            	RssDetailView.replacePlaceholder(sb, "author", detailView.item.author != null? HtmlUtil.escape(detailView.item.author) : "");
	            	// Unlike title, feedTitle and author, the text is inserted without escaping,
	            	// and item.text must be non-null.
	            	RssDetailView.replacePlaceholder(sb, "text", detailView.item.text.toString());
	
	            	// The block ends with "</head>", so replacing the first "</head>" with it puts
	            	// the rules at the end of the head and keeps the closing tag.
	            	StringBuilder fontFaces = new StringBuilder("<style type=\"text/css\">")
	            			.append("@font-face{font-family: HelveticaNeueLTW1G-MdCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-MdCn.otf)}")
	            			.append("@font-face{font-family: HelveticaNeueLTW1G-LtCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-LtCn.otf)}")
	            			.append("@font-face{font-family: HelveticaNeueLTW1G-Cn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-Cn.otf)}")
	            			.append("@font-face{font-family: HelveticaNeueLTW1G-BdCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-BdCn.otf)}")
	            			.append("</style>")
	            			.append("</head>");
	            	int idx = sb.indexOf("</head>");
	            	if (idx < 0) {
	            		// Without </head>, the page is still shown, just without the font faces.
	            		Logger2.errorReporter.report("[rss] </head> not found, can't inject font faces");
	            	} else {
	            		sb.replace(idx, idx + "</head>".length(), fontFaces.toString());
	            	}
	            	detailView.html = sb.toString();
	            	
	            	// The original url is only passed on when it differs from the item's url
	            	if (detailView.item.originalUrl != null) {
	        			rssUrl = detailView.item.originalUrl.toString();
	        		} 
	            	// After these two checks, rssUrl is null unless originalUrl exists and differs
	            	// from url.
	            	if (detailView.item.originalUrl != null && detailView.item.originalUrl.equals(detailView.item.url)) {
	            		rssUrl = null;
	            	}
	            	
	            	// Android views may only be touched on the main thread, so the result is
	            	// posted there together with this callback and rssUrl.
	            	MainApp.instance.runOnMainThread(new RssHtmlRunnable(this, rssUrl));
                } else {
             	    Toaster.show((FlipboardActivity) detailView.getContext(), detailView.getContext().getResources().
             	    		getString(R.string.rss_load_failed));
             	    ((FlipboardActivity) detailView.getContext()).finish();
                }
            }
        } catch (IOException e) {
			e.printStackTrace();
			// as when no template came: the article can't be shown
			Toaster.show((FlipboardActivity) detailView.getContext(), detailView.getContext().getResources().getString(R.string.rss_load_failed));
			((FlipboardActivity) detailView.getContext()).finish();
		}
    }
}
