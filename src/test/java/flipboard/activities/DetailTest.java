package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.model.FeedItem;
import flipboard.stub.StubServer;

/**
 * An item opened from its section, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    StubServer server;

    @Before
    public void startServer() throws InterruptedException {
        server = StubServer.start(0);
        MainApp.instance.settings.edit().putString("server_baseurl", server.baseUrl()).putBoolean("do_first_launch", false).commit();
        until(MainApp.instance.getConfigLoader()::isLoaded);
    }

    @After
    public void stopServer() {
        server.stop();
        FlipboardApplication.instance = null;
        MainApp.instance = null;
    }

    public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void anArticleShowsInTheTemplateAndOpensInTheBrowser() throws InterruptedException {
        Section section = new Section("flipboard/topic/news", "Top News", "flipboard", null);
        MainApp.instance.getUser().addPendingSection(section);
        section.refresh();
        until(section::hasItems);
        FeedItem item = (FeedItem) section.getItems().get(0);
        section.setFirstItem(item);

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("sid", section.getKey())).setup().get();
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.rss_webview));
        until(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(item.getText()));

        detail.findViewById(R.id.detail_footer).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(item.sourceUrl.toString(), browser.getData().toString());
    }
}
