/*
 * Loads the Top News topic from the test server and opens DetailActivity on its first item. It
 * checks that the article's text reaches the web view, and that the footer starts a browser intent
 * on the item's source URL.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.model.FeedItem;

/**
 * An item opened from its section, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void anArticleShowsInTheTemplateAndOpensInTheBrowser() throws InterruptedException {
        Section section = new Section("flipboard/topic/news", "Top News", "flipboard", null);
        // The activity receives only the key in the sid extra, so the section is added to the user
        // and refreshed first.
        MainApp.instance.getUser().addPendingSection(section);
        section.refresh();
        await(section::hasItems);
        FeedItem item = (FeedItem) section.getItems().get(0);
        // The item to show is set on the section itself, not passed in the intent.
        section.setFirstItem(item);

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("sid", section.getKey())).setup().get();
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.rss_webview));
        // The template is loaded with loadDataWithBaseURL after setup, so the test waits until the
        // shadow records a call before checking for the item's text.
        await(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(item.getText()));

        // The footer tap must start an ACTION_VIEW intent whose data is the item's sourceUrl.
        detail.findViewById(R.id.detail_footer).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(item.sourceUrl.toString(), browser.getData().toString());
    }
}
