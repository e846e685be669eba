/*
 * Attached to ServiceLoginActivity's web view together with the busy dialog and the time the load
 * began. Every finished page calls dismissDialogSafely, which is harmless after the first time.
 * Other addresses load as usual; the serviceLogin address is caught, timed, and its result
 * parameter is parsed as JSON into a sections response for onAuthResult.
 */
package flipboard.activities;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import flipboard.app.R;
import flipboard.gui.ActionDialog;
import flipboard.gui.Toaster;
import flipboard.io.JsonDecoder;
import flipboard.util.Logger2;

import java.io.IOException;

/**
 * Follows a service's web sign-in. The waiting dialog goes once a page is shown; the page that
 * ends the sign-in leads to flipboard://serviceLogin?result=..., whose result is the server's
 * answer, as for any sign-in.
 */
final class LoginWebViewClient extends WebViewClient {
    final ServiceLoginActivity activity;
    final ActionDialog progress;
    final long startTime;

    LoginWebViewClient(ServiceLoginActivity serviceLoginActivity, ActionDialog progressDialog, long start) {
        activity = serviceLoginActivity;
        progress = progressDialog;
        startTime = start;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.dismissDialogSafely(progress);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load ordinary pages itself.
        if (!url.startsWith("flipboard://serviceLogin")) {
            return false;
        }
        Logger2 log = ServiceLoginActivity.logger;
        // Elapsed time since startTime; for example, a start at 2,000 ms and a catch at 9,500 ms
        // logs 7500 ms.
        log.info("web sign-in to %s took %d ms", activity.serviceName, System.currentTimeMillis() - startTime);
        try {
            activity.onAuthResult(new JsonDecoder(Uri.parse(url).getQueryParameter("result").getBytes("UTF-8")).readSectionsResponse());
        } catch (IOException e) {
            Logger2.main.error(e);
            Toaster.showError(activity, activity.getString(R.string.generic_error));
            activity.finish();
        }
        // Returning true keeps the web view from trying to load the flipboard scheme itself.
        return true;
    }
}
