/*
 * Drives the content drawer screen under Robolectric against the in-process TestServer rule, with
 * one test per user flow. Each test first calls startApp to store a uid in the shared preferences,
 * build a MainApp and wait for the server's config. It then calls open, which launches
 * ContentDrawerActivity and waits until its first page has rows. The helpers page, row, rowView
 * and tap find the flipper's current page, look up a row by title, build that row's view and click
 * it. Tap idles the main looper afterwards, so posted work has run before the test checks started
 * intents, the user's sections or whether the activity is finishing.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static flipboard.TestServer.demoAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.c.DrawerItem;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.gui.ContentDrawerAdapter;
import flipboard.gui.ContentDrawerView;

/**
 * The content drawer against the replacement server started in-process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentDrawerActivityTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule. Its
     * await, prefs and demoAccount helpers are used statically throughout.
     */
    @Rule
    public final TestServer server = new TestServer();
    /**
     * Set only by startApp, so every test must call startApp before it opens the drawer or reads
     * the user.
     */
    MainApp app;

    void startApp(String uid) {
        // commit writes the uid at once, so it is already stored when the MainApp below is built.
        // Tests that attach demo accounts use "1001"; the others use "0".
        TestServer.prefs().edit().putString("uid", uid).commit();
        app = new MainApp(RuntimeEnvironment.getApplication());
        // Blocks until the config has arrived, so open starts from a loaded app.
        TestServer.awaitConfig();
    }

    ContentDrawerActivity open(String extra) {
        // SHOULD_OPEN_EXTRA is always set. A caller may add one more boolean extra by key, but
        // every test here passes null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentDrawerActivity.class).putExtra(ContentDrawerActivity.SHOULD_OPEN_EXTRA, true);
        if (extra != null)
            intent.putExtra(extra, true);
        final ContentDrawerActivity activity = Robolectric.buildActivity(ContentDrawerActivity.class, intent).setup().get();
        // The drawer counts as ready once the root lists a Featured row or, failing that, once the
        // flipper holds more than one page.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return row(activity, "Featured") >= 0 || activity.flipper.getChildCount() > 1;
            }
        });
        return activity;
    }

    static ContentDrawerView page(ContentDrawerActivity activity) {
        // The flipper's current child changes as rows are tapped and back is pressed, so the
        // helpers call this again each time instead of keeping a page.
        return (ContentDrawerView) activity.flipper.getCurrentView();
    }

    static int row(ContentDrawerActivity activity, String title) {
        // Returns -1 while the adapter is still null or when no row matches; tap's wait depends on
        // that. Null items and items of type 6 are skipped. The search test expects row 0 to be of
        // type 6, so a title on such an item never counts as a match.
        ContentDrawerAdapter adapter = (ContentDrawerAdapter) page(activity).getListView().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            DrawerItem item = adapter.getItemAt(i);
            if (item != null && item.getType() != 6 && title.equals(item.getTitle()))
                return i;
        }
        return -1;
    }

    static View rowView(ContentDrawerActivity activity, String title) {
        ContentDrawerView page = page(activity);
        // Asks the adapter for a new view at the row's position rather than using the one in the
        // list. If the title is missing, the position passed is -1, so callers must know the row
        // exists, as tap ensures.
        return page.getListView().getAdapter().getView(row(activity, title), null, page.getListView());
    }

    static void tap(final ContentDrawerActivity activity, final String title) {
        // Pages fill from the server after a tap, so tap waits for the row before clicking it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return row(activity, title) >= 0;
            }
        });
        int i = row(activity, title);
        // Passes the position as both position and id. It then idles the main looper so work
        // posted by the click, such as pushing a page or starting an activity, has run before tap
        // returns.
        page(activity).getListView().performItemClick(rowView(activity, title), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browsingIntoACategoryOpensAFeedAsASection() {
        startApp("0");
        ContentDrawerActivity activity = open(null);
        // Lifestyle, then Going places, then Travel walks down two category levels to a feed.
        tap(activity, "Lifestyle");
        tap(activity, "Going places");
        tap(activity, "Travel");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("flipboard.activities.SectionActivity", started.getComponent().getClassName());
        // The started section screen must carry the flag to finish other section screens, and the
        // drawer itself must finish.
        assertTrue(started.getBooleanExtra("should_finish_other_section_activites", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFollowedFeedJoinsTheUsersSections() {
        startApp("0");
        ContentDrawerActivity activity = open(null);
        tap(activity, "Featured");
        // Clicks the follow button inside a new Top News row view. The user's sections must then
        // hold the topic key.
        rowView(activity, "Top News").findViewById(R.id.follow_button).performClick();
        assertNotNull(app.getUser().getSection("flipboard/topic/news"));
        // Back returns to the root, where Favorites can be tapped.
        activity.onBackPressed();
        tap(activity, "Favorites");
        assertTrue(row(activity, "Top News") >= 0);
    }

    @Test
    public void typedSearchListsResultsUnderTheirCategory() {
        startApp("0");
        final ContentDrawerActivity activity = open(null);
        EditText text = (EditText) activity.findViewById(R.id.search_text);
        // The IME search action submits the text as it was typed.
        text.setText("tech");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for Technology at a row after 0, because row 0 must be the type-6 item
                // checked next.
                return row(activity, "Technology") > 0;
            }
        });
        assertEquals(6, ((ContentDrawerAdapter) page(activity).getListView().getAdapter()).getItemAt(0).getType());
    }

    @Test
    public void aSpokenQueryIsSearched() {
        startApp("0");
        final ContentDrawerActivity activity = open(null);
        // The recognizer is started through the activity. Its request intent is read back so the
        // result can be delivered against it.
        activity.startVoiceRecognitionActivity(null);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Delivers "travel" as the only spoken result under the speech results key. The resulting
        // list must then offer Travel, which opens as a section.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<String>(Arrays.asList("travel"))));
        tap(activity, "Travel");
        assertEquals("flipboard.activities.SectionActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFavoriteRemovedInEditModeLeavesTheUsersSections() {
        startApp("0");
        app.getUser().addSection(new Section("flipboard/topic/news", "Top News", "flipboard", null), false);
        ContentDrawerActivity activity = open(null);
        tap(activity, "Favorites");
        // In edit mode, tapping a favorite removes it from the user rather than opening it.
        page(activity).findViewById(R.id.edit_button).performClick();
        tap(activity, "Top News");
        assertNull(app.getUser().getSection("flipboard/topic/news"));
    }

    @Test
    public void aConnectedServiceListsItsSections() {
        startApp("1001");
        // Attaches the demo Google Reader account before the drawer opens, so Accounts lists it.
        app.getUser().updateAccounts(Arrays.asList(demoAccount("googlereader")), null);
        ContentDrawerActivity activity = open(null);
        tap(activity, "Accounts");
        // The account's row is titled with the account's name, so the name is read from the user.
        tap(activity, app.getUser().getAccount("googlereader").name);
        tap(activity, "Design");
        activity.onBackPressed();
        page(activity).findViewById(R.id.edit_button).performClick();
        // After tapping Design under the account, going back and entering edit mode, the user's
        // sections must hold the googlereader section.
        assertNotNull(app.getUser().getSection("googlereader"));
    }

    @Test
    public void anUnconnectedServiceOpensItsSignIn() {
        startApp("0");
        ContentDrawerActivity activity = open(null);
        tap(activity, "Accounts");
        // Twitter is listed while the user has no Twitter account, and tapping it starts the
        // sign-in screen for service twitter.
        tap(activity, "Twitter");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("twitter", started.getStringExtra("service"));
        activity.onBackPressed();
        // Once a twitter account arrives, reopening Accounts no longer lists Twitter.
        app.getUser().updateAccounts(null, Arrays.asList(demoAccount("twitter")));
        tap(activity, "Accounts");
        assertEquals(-1, row(activity, "Twitter"));
    }

    @Test
    public void backAtTheRootClosesTheDrawer() {
        startApp("0");
        ContentDrawerActivity activity = open(null);
        tap(activity, "Lifestyle");
        // The first back pops Lifestyle and returns to the root; the second back, at the root,
        // finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.flipper.isAtRoot());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTouchBesideTheOpenDrawerClosesIt() {
        startApp("0");
        ContentDrawerActivity activity = open(null);
        // The drawer's backdrop is black at alpha 180 of 255.
        assertEquals(Color.argb(180, 0, 0, 0), ((ColorDrawable) activity.drawer.getBackground()).getColor());
        int x = activity.drawer.getWidth() - 1;
        // The touch lands on the drawer view's rightmost column at y 1, a point the test treats as
        // beside the open panel.
        activity.drawer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        // Advances the looper by a second of time so a close that is delayed or animated can
        // finish before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRootShowsTheSignedInAccount() {
        startApp("1001");
        app.getUser().updateAccounts(Arrays.asList(demoAccount("flipboard")), null);
        ContentDrawerActivity activity = open(null);
        // With the flipboard demo account attached, the root page's title shows "Demo Reader".
        assertEquals("Demo Reader", ((TextView) page(activity).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anAccountUpdateWithoutAnAccountKeepsTheHeader() {
        startApp("0");
        ContentDrawerActivity activity = open(null);
        String title = ((TextView) page(activity).findViewById(R.id.title)).getText().toString();
        // Runs the account update runnable directly for a user with no account attached. The
        // header text must stay as it was.
        new ContentDrawerAccountUpdateRunnable(new ContentDrawerEventListener(activity), app.getUser()).run();
        assertEquals(title, ((TextView) page(activity).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aSectionListWithoutFeaturedEmptiesTheOpenFeaturedPage() {
        startApp("0");
        ContentDrawerActivity activity = open(null);
        tap(activity, "Featured");
        // Passes an empty section list while Featured is open; the open page's adapter must then
        // hold zero rows.
        new ContentDrawerSectionsRefreshRunnable(new ContentDrawerEventListener(activity), new ArrayList()).run();
        assertEquals(0, page(activity).getListView().getAdapter().getCount());
    }
}
