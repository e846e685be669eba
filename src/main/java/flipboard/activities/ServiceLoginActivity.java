/*
 * Signs the user in to the one service named by the "service" extra. A service whose loginType is
 * "native" gets a username and password form handled by LoginClickListener. Any other service gets
 * its login URL in a web view driven by LoginWebViewClient, which also receives a progress dialog
 * that is shown before loading. onAuthResult marks the result as OK and passes the returned
 * sections to flipboardManager.completeLogin.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.contentdrawer.User;
import flipboard.data.Text;
import flipboard.gui.FLWebView;
import flipboard.model.ServiceInfo;
import flipboard.model.SectionsResponse;
import flipboard.util.Logger2;

public class ServiceLoginActivity extends FlipboardActivity {

    public static Logger2 logger = Logger2.create("servicelogin");
    String serviceName;
    boolean viewSectionAfterSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();

        serviceName = intent.getStringExtra("service");
        // Defaults to true when the extra is missing.
        viewSectionAfterSuccess = intent.getBooleanExtra("viewSectionAfterSuccess", true);
        // With no service name or no config for it there is nothing to log in to, so the error is
        // logged and the screen closes.
        if (serviceName == null) {
            Logger2.main.error("missing service for LoginActvity");
            finish();
            return;
        }
        final ServiceInfo serviceConfig = flipboardManager.getServiceInfo(Text.valueOf(serviceName));
        if (serviceConfig == null) {
            Logger2.main.error("No service config in LoginActvity for service=%s", serviceName);
            finish();
            return;
        }

        String type = serviceConfig.loginType;
        final boolean nativeLogin = type != null && type.equals("native");

        if (nativeLogin) {
            this.setContentView(R.layout.login_am);
            TextView headline = (TextView) findViewById(R.id.headline);
            headline.setText(serviceConfig.getDisplayName());

            final EditText usernameEdit = (EditText) findViewById(R.id.username);
            final EditText passwordEdit = (EditText) findViewById(R.id.password);
            final User user = flipboardManager.getUser();

            // Keeps the soft keyboard showing so the fields can be typed into at once.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            Button signInButton = (Button) findViewById(R.id.sign_in);
            signInButton.setOnClickListener(new LoginClickListener(this, usernameEdit, passwordEdit, user, serviceConfig));

            Button signUpButton = (Button) findViewById(R.id.sign_up);
            signUpButton.setOnClickListener(new SignupClickListener(this));

        } else {
            this.setContentView(R.layout.login);
            clearCookies = false;
            String url = flipboardManager.getLoginUrl(flipboardManager.getUser(), serviceName);
            final ServiceLoginProgressDialog progress = new ServiceLoginProgressDialog(this, this, R.string.please_wait);
            this.displayDialog(progress);

            final FLWebView webView = (FLWebView) findViewById(R.id.webview);
            WebSettings settings = webView.getSettings();
            // The web view keeps neither passwords nor cache from the login, and removing all
            // cookies first makes the page start with no earlier session.
            // CookieSyncManager.createInstance is required before CookieManager on older Android
            // versions.
            settings.setSavePassword(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAppCacheEnabled(false);
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().removeAllCookie();

            final long startTime = System.currentTimeMillis();
            // The client receives the progress dialog and the time at which loading started.
            WebViewClient client = new LoginWebViewClient(this, progress, startTime);
            webView.setWebViewClient(client);
            webView.loadUrl(url);
        }
    }

    protected final void onAuthResult(SectionsResponse response) {
        setResult(Activity.RESULT_OK);
        // serviceName is the one read in onCreate, and AuthResultCallback receives the outcome.
        flipboardManager.completeLogin(serviceName, response, new AuthResultCallback(this));
    }
}
