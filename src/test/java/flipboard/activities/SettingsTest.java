/*
 * Checks settings screens through their list rows. click finds a row by its key and clicks it. The
 * effect then shows in a static field, the download directory, the asset cache, or the server that
 * later requests reach. Answer records the single result a file load gives, and tests poll it.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import flipboard.contentdrawer.FetchCallback;
import flipboard.contentdrawer.MainApp;
import flipboard.io.AssetStore;
import flipboard.io.CacheEntry;
import flipboard.io.DownloadManager;
import flipboard.settings.Googlereader;
import flipboard.stub.StubServer;

public class SettingsTest extends ScreenTest {
    /**
     * The fields are volatile because the callback runs on another thread while the test polls
     * them. Maintenance is stored as an error so that the poll ends in either case.
     */
    static class Answer implements FetchCallback {
        volatile String text, error;

        public void onResponse(String url, byte[] data) {
            text = new String(data);
        }

        public void onError(String message) {
            error = message;
        }

        public void onMaintenance(String message) {
            error = message;
        }
    }

    @Test
    public void theServerTypedInIsTheOneAsked() throws Exception {
        // Port 0 lets the stub server pick a free port. The rule's server is stopped after the
        // change, so a successful load can only have come from this one.
        StubServer other = StubServer.start(0);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(activity, "server_baseurl");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) org.robolectric.Shadows.shadowOf(dialog).getView()).setText(other.baseUrl());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        server.stop();
        final Answer answer = new Answer();
        MainApp.instance.loadFile("config.json", answer);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return answer.text != null || answer.error != null;
            }
        });
        other.stop();
        // The error text is the assertion message, so a failure shows why the load gave no data.
        assertTrue(answer.error, answer.text != null);
    }

    @Test
    public void aGoogleReaderSettingReachesItsField() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(activity, "googlereader_show_only_unread");
        assertTrue(Googlereader.show_only_unread);
        // show_only_unread is static and outlives the test, so it is put back for the tests that
        // follow.
        Googlereader.show_only_unread = false;
    }

    @Test
    public void theCacheMovesToExternalStorage() {
        CacheConfigActivity activity = Robolectric.buildActivity(CacheConfigActivity.class).setup().get();
        ListView list = (ListView) activity.getContentView();
        // Clicking row 1 must make the external cache dir the parent of the download directory.
        list.performItemClick(null, 1, 1);
        assertEquals(context.getExternalCacheDir(), DownloadManager.instance.getDirectory().getParentFile());
    }

    @Test
    public void clearingTheCacheRemovesTheFilesFetched() {
        CacheEntry image = AssetStore.instance.load("/v1/static/images/blue.png", true);
        await(image::isAvailable);
        CacheConfigActivity activity = Robolectric.buildActivity(CacheConfigActivity.class).setup().get();
        ((ListView) activity.getContentView()).performItemClick(null, 3, 3);
        assertFalse(image.isAvailable());
        image.release();
    }

    /**
     * Clicks every row whose key matches. A key with no row clicks nothing and leaves the caller's
     * checks to notice.
     */
    static void click(SettingsActivity activity, String key) {
        for (int i = 0; i < activity.rows.size(); i++) {
            if (key.equals(((SettingRow) activity.rows.get(i)).key)) {
                ((ListView) activity.getContentView()).performItemClick(null, i, i);
            }
        }
    }
}
