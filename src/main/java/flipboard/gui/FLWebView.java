/*
 * A WebView whose constructors both end in one that turns on JavaScript and built-in zoom
 * controls, so every instance gets them, whether made in code or inflated.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view: scripts on, pages zoomable.
 */
public class FLWebView extends WebView {

    public FLWebView(Context context) {
        this(context, null);
    }

    public FLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(true);
    }
}
