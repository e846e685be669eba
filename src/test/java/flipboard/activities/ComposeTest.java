/*
 * Each test signs in as the demo user, loads the service configs, builds ComposeActivity from an
 * intent and drives it. Results are read back from the stub server's feed endpoint or from the
 * activity's fields. Uploads and posts answer on other threads, so the tests poll the main looper.
 * The stub's maintenance mode and its store lock are used to make an upload fail or arrive late.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static flipboard.TestServer.awaitFinishing;
import static flipboard.TestServer.signInAsDemo;
import static flipboard.activities.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.stub.StubServer;

/**
 * Posts, shares with a comment, pictures and discarding, through the composer and the account
 * chooser against the replacement server, signed in as the demo user (who has a share account).
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void signIn() {
        signInAsDemo();
        // The drawer refresh loads the service configs, and each test starts only once some exist.
        MainApp.instance.getDrawerState().refresh();
        await(() -> !MainApp.instance.getServiceConfigs().isEmpty());
    }

    @Test
    public void anotherAppsTextAndImageArePostedWithTheUploadedImage() throws Exception {
        // A share from another app carries text and a file URI to an image, which the composer
        // uploads and links.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Seen on my walk")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture()));
        final ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, send).setup().get();
        // the upload answers on its own thread: the link is swapped first, then the dialog closes
        await(() -> compose.linkUrl.startsWith(server.baseUrl() + "/v1/uploads/") && !compose.pendingDialog.isShowing());

        compose.post(null);
        awaitFinishing(compose);
        // The feed endpoint returns the posts of user 1001's section; both the text and the
        // uploaded link must appear in it.
        String posts = feed("googlereader");
        assertTrue(posts.contains("Seen on my walk"));
        assertTrue(posts.contains(compose.linkUrl));
    }

    @Test
    public void anItemIsSharedWithACommentToTheChosenTarget() throws Exception {
        // Makes user 1001 follow a second user on the server, whose feed later receives the share.
        new URL(server.baseUrl() + "/v1/social/follow/1001?service=googlereader&username=ann").openStream().close();
        Intent share = new Intent().putExtra("flipboard.extra.reference", "story-1")
                .putExtra("flipboard.extra.reference.link", "http://example.com/story")
                .putExtra("flipboard.extra.reference.title", "A story");
        final ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, share).setup().get();
        // Share targets load on another thread and must be in before the chooser opens.
        await(() -> compose.currentAccount.getShareTargets() != null);

        compose.findViewById(R.id.compose_account).performClick();
        Intent choose = shadowOf(compose).getNextStartedActivityForResult().intent;
        ChooseAccountActivity chooser = Robolectric.buildActivity(ChooseAccountActivity.class, choose).setup().get();
        // Row 0 picks the account, after which the panel shows its target list; row 1 is the
        // followed user.
        tap((ListView) chooser.accountPanel.getCurrentView().findViewById(R.id.list), 0);
        final ListView targets = (ListView) chooser.accountPanel.getCurrentView().findViewById(R.id.list);
        await(() -> targets.getCount() == 2);
        tap(targets, 1);
        assertEquals(1, chooser.selectedShareTargets.size());
        // Back and finish end the chooser; Robolectric doesn't return its result, so the result
        // code and intent are handed to the composer by hand.
        chooser.onBackPressed();
        chooser.finish();
        shadowOf(compose).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        type(compose, R.id.compose_text, "Worth a read");
        compose.post(null);
        awaitFinishing(compose);
        assertTrue(feed("googlereader/user/ann").contains("Worth a read"));
    }

    @Test
    public void aPickedPictureThatFailsToUploadIsRetriedAndBecomesTheLink() throws Exception {
        final ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class).setup().get();
        // Turning maintenance on before the pick makes the first upload fail.
        StubServer.setMaintenance(true);
        compose.findViewById(R.id.compose_choose_photo).performClick();
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        // -1 is Activity.RESULT_OK.
        shadowOf(compose).receiveResult(pick, -1, new Intent().setData(Uri.fromFile(picture())));
        final String title = compose.getString(R.string.upload_failed_title);
        // The failed upload shows a dialog, which is recognised by its title.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        StubServer.setMaintenance(false);
        // With the server back, the positive button retries the upload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> compose.linkUrl != null && compose.linkUrl.startsWith(server.baseUrl() + "/v1/uploads/"));
        // secondaryDialog is closed once the retry succeeds.
        assertFalse(compose.secondaryDialog.isShowing());
    }

    @Test
    public void backingOutOfAPicturesUploadLeavesTheDraftAlone() throws Exception {
        final ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class).setup().get();
        compose.findViewById(R.id.compose_choose_photo).performClick();
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        // the server answers the upload once the user has backed out
        synchronized (server.store()) {
            shadowOf(compose).receiveResult(pick, -1, new Intent().setData(Uri.fromFile(picture())));
            compose.secondaryDialog.cancel();
            // Idling inside the block runs the cancel's work on the main thread before the lock is
            // released.
            shadowOf(Looper.getMainLooper()).idle();
        }
        final Map uploads = (Map) server.stored("uploads");
        // The upload has reached the server's store; only its answer is still to come.
        await(() -> !uploads.isEmpty());
        // Another 500 ms of idling gives a late answer time to reach the main thread, where it
        // would set linkUrl.
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertNull(compose.linkUrl);
    }

    @Test
    public void discardingAnEditedPostAsksFirst() {
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class).setup().get();
        type(compose, R.id.compose_text, "Half a thought");
        // Back with text in the draft asks before discarding instead of finishing.
        compose.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertFalse(compose.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The discard's finish runs through the main looper, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(compose.isFinishing());
    }

    static void tap(ListView list, int position) {
        // The row view comes from the adapter itself, since the list may not have laid out any
        // rows; the id passed is 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    File picture() throws Exception {
        // The same cache file, an 8 by 8 PNG, is rewritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    String feed(String section) throws Exception {
        // The \A delimiter makes the whole response a single token.
        return new Scanner(new URL(server.baseUrl() + "/v1/users/updateFeed/1001?sections=" + section).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
    }
}
