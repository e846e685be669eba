/*
 * Opens TOCActivity for a user with two added sections and inspects its TocView. tiles walks the
 * view tree for SectionTile instances, and tile matches one by its title text. Tests click,
 * long-click, fling and pick menu items, then check the intents the activity starts, the user's
 * sections, or what the server's answers put on screen. Tiles are rebuilt after posted work and
 * items load from background requests, so many steps drain the main looper or poll with
 * TestServer.await.
 */
package flipboard.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import flipboard.TestServer;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.User;
import flipboard.model.FeedItem;
import flipboard.util.BaseModel;

/**
 * The home screen in its activity, TOCActivity: tile pages over the user's sections, and the
 * activity's refresh, sync message and action bar, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final TestServer server = new TestServer();
    FlipboardActivity activity;
    TocView toc;
    User user;

    @Before
    public void showHome() {
        user = MainApp.instance.getUser();
        user.addSection(new Section("flipboard/topic/news", "Top News", "flipboard", null), false);
        // The sections are added before the activity is built, so its first pages already include
        // them.
        user.addSection(new Section("flipboard/topic/travel", "Travel", "flipboard", null), false);
        activity = Robolectric.buildActivity(TOCActivity.class).setup().get();
        toc = (TocView) activity.getContentView();
        // Drains posted work so the tiles exist before any test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theUsersSectionsAreTiles() {
        List<String> titles = new ArrayList<String>();
        for (SectionTile tile : tiles(toc)) {
            titles.add(tile.titleView.getText().toString());
        }
        // There are three tiles for two added sections, so one more tile comes from a section the
        // user already had.
        assertEquals(3, titles.size());
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Top News", "Travel")));
    }

    @Test
    public void aTileOpensItsSection() {
        tile("Travel").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("flipboard.activities.SectionActivity", started.getComponent().getClassName());
        // The tile's section id travels as the sid extra.
        assertEquals("flipboard/topic/travel", started.getStringExtra("sid"));
    }

    /**
     * services.json is loaded at start, without the content drawer: a service's tile asks to sign
     * in to it while the user has no account there.
     */
    @Test
    public void aTileOfAServiceWithoutAccountOpensItsSignIn() {
        TestServer.await(() -> MainApp.instance.hasService("instapaper"));
        user.addSection(new Section("instapaper", "Instapaper", "instapaper", null), false);
        // A section added after the home is shown gets its tile through posted work, hence the
        // drain before looking it up.
        shadowOf(Looper.getMainLooper()).idle();
        tile("Instapaper").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("flipboard.activities.ServiceLoginActivity", started.getComponent().getClassName());
        assertEquals("instapaper", started.getStringExtra("service"));
    }

    @Test
    public void theCoverOpensCoverStories() {
        TOCCoverPage cover = (TOCCoverPage) toc.pages.get(0);
        ((CoverTile) ((ViewGroup) cover.findViewById(R.id.cover_container)).getChildAt(0)).getCoverImage().performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("flipboard.activities.SectionActivity", started.getComponent().getClassName());
        assertEquals("auth/flipboard/coverstories", started.getStringExtra("sid"));
    }

    /**
     * The cover page lays its parts out in its own coordinates, also before its first tiles.
     */
    @Test
    public void theCoverPageLaysOutWhereverItIsPlaced() {
        TOCPage page = (TOCPage) View.inflate(activity, R.layout.toc_cover_page, null);
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // The page is placed at 100,50 with size 480x800. Its children must still report positions
        // relative to the page: left and top 0, and bottoms at the page height 800 rather than
        // 850.
        page.layout(100, 50, 580, 850);
        View cover = page.findViewById(R.id.cover_container);
        assertEquals(0, cover.getLeft());
        assertEquals(0, cover.getTop());
        assertEquals(800, page.findViewById(R.id.cover_tiles).getBottom());
        assertEquals(800, page.findViewById(R.id.footer).getBottom());
    }

    @Test
    public void aClosedHomeLeavesNoPageObservingTheUser() throws Exception {
        int shown = pageObservers();
        // A second home adds its own page observers to the same user. Destroying it must remove
        // every one, bringing the count back to what the first home holds.
        ActivityController<TOCActivity> other = Robolectric.buildActivity(TOCActivity.class).setup();
        assertTrue(pageObservers() > shown);
        other.pause().stop().destroy();
        assertEquals(shown, pageObservers());
    }

    int pageObservers() throws Exception {
        // The observers list is private to BaseModel, so it is read by reflection, and only
        // TOCPageUserObserver entries are counted.
        Field observers = BaseModel.class.getDeclaredField("observers");
        observers.setAccessible(true);
        int count = 0;
        for (Object observer : (List) observers.get(user)) {
            if (observer instanceof TOCPageUserObserver) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void editingRemovesATappedSection() {
        // A long click opens the edit overlay. In that mode a plain click removes the section
        // instead of opening it.
        assertTrue(tile("Travel").performLongClick());
        assertTrue(toc.isOverlayOpen());
        tile("Travel").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(user.getSection("flipboard/topic/travel"));
        assertNull(tile("Travel"));
        assertNotNull(tile("Top News"));
    }

    @Test
    public void theAccountShowsOnThePagesAfterTheCover() {
        user.updateAccounts(Arrays.asList(TestServer.demoAccount("flipboard")), null);
        for (String id : new String[]{"a", "b"}) {
            user.addSection(new Section(id, id, "flipboard", null), false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // With the account linked and two more sections added, page 1 exists, and its account_name
        // view must show the account's name.
        toc.setCurrentPage(1);
        assertEquals("Demo Reader", ((TextView) toc.findViewById(R.id.account_name)).getText().toString());
    }

    @Test
    public void aFlipTurnsThePageWithNoFrameDrawn() {
        for (String id : new String[]{"a", "b"}) {
            user.addSection(new Section(id, id, "flipboard", null), false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toc.flipForward());
        // Two seconds of looper time lets the flip's timed work finish before the page index is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, toc.getCurrentPage());
        assertTrue(tile("b").isShown());
    }

    /**
     * Pulling back on the first page fetches the sections' newest items: a story added on the
     * server shows in the cover's headlines and in its section.
     */
    @Test
    public void aStoryAddedOnTheServerShowsAfterAPull() throws Exception {
        TOCCoverPage cover = (TOCCoverPage) toc.pages.get(0);
        // Waits for the first headline, so the later switch to "Late news" is a real update.
        TestServer.await(() -> cover.storyText.getText().length() > 0);
        server.addLateNews();
        long time = SystemClock.uptimeMillis();
        // The gesture runs at mid height from x 10 to 80% of the width, each event 100 ms after
        // the one before. On the first page this is the pull back that refreshes.
        float y = toc.getHeight() / 2;
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_MOVE, toc.getWidth() * 0.8f}, {MotionEvent.ACTION_UP, toc.getWidth() * 0.8f}}) {
            toc.dispatchTouchEvent(MotionEvent.obtain(time, time += 100, (int) step[0], step[1], y, 0));
        }
        TestServer.await(() -> cover.storyText.getText().toString().startsWith("Late news"));
        assertEquals("Late news", ((FeedItem) user.getSection("flipboard/topic/news").getItems().get(0)).getTitle());
    }

    /**
     * A start finds the sections it loads stale when they were refreshed ten minutes ago or more,
     * and fetches their items.
     */
    @Test
    public void aReturningStartFetchesTheStaleSections() {
        // A new User of the same uid reads the sections back from storage. Set as the current
        // user, it must get travel's items fetched by a new home start.
        User stored = new User(user.uid);
        MainApp.instance.setUser(stored);
        Robolectric.buildActivity(TOCActivity.class).setup();
        TestServer.await(() -> stored.getSection("flipboard/topic/travel").hasItems());
    }

    /**
     * The start's sync may pull the user's sections before the home is attached to its window.
     */
    @Test
    public void sectionsPulledBeforeTheHomeIsShownAreTiles() {
        User other = new User("1001");
        other.addSection(new Section("flipboard/topic/design", "Design", "flipboard", null), true);
        other.scheduleSyncSoon();
        // User 1001's state is pushed first, so a later sync can pull the Design section.
        TestServer.await(other::hasUserState);

        // The home's start sync for uid 1001 is awaited after create but before start, so the
        // pulled sections arrive while the home is not yet attached to its window.
        user.setUid("1001");
        ActivityController<TOCActivity> home = Robolectric.buildActivity(TOCActivity.class).create();
        TestServer.await(user::hasUserState);
        home.start().resume().visible();
        toc = (TocView) home.get().getContentView();
        assertNotNull(tile("Design"));
    }

    @Test
    public void aFailedSyncIsShown() {
        // The sync must end in failure against the rule's server and surface as the sync_failed
        // toast.
        user.sync();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.sync_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theActionBarOpensSettingsComposeAndTheDrawer() {
        // Profile and add both open ContentDrawerActivity; only profile sets open_in_account,
        // which the last check tests for each item.
        String[] screens = {"SettingsActivity", "ComposeActivity", "ContentDrawerActivity", "ContentDrawerActivity"};
        int[] items = {R.id.menu_settings, R.id.menu_compose, R.id.menu_profile, R.id.menu_add};
        for (int i = 0; i < items.length; i++) {
            assertTrue(activity.onMenuItemSelected(0, toc.getActionBar().getMenu().findItem(items[i])));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("flipboard.activities." + screens[i], started.getComponent().getClassName());
            assertEquals(items[i] == R.id.menu_profile, started.getBooleanExtra("open_in_account", false));
        }
    }

    /**
     * A widget's tap reaches the home screen with a section and an item of it that the widget
     * shows (WidgetTest): the section opens at that item.
     */
    @Test
    public void aWidgetTapOpensItsSectionAtTheItem() {
        Section travel = user.getSection("flipboard/topic/travel");
        travel.refresh();
        // Travel's items are loaded first, so travel-3 exists when the tap arrives.
        TestServer.await(() -> travel.getItems() != null && !travel.isLoading());
        Intent tap = new Intent(activity, TOCActivity.class).putExtra("sid", "flipboard/topic/travel").putExtra("item", "travel-3");
        // The tapped home starts SectionActivity with an intent that opens the section. The poll
        // then advances the looper 100 ms per try until travel-3 is among the visible items.
        Intent open = shadowOf(Robolectric.buildActivity(TOCActivity.class, tap).setup().get()).getNextStartedActivity();
        SectionView view = (SectionView) Robolectric.buildActivity(SectionActivity.class, open).setup().get().getFeedView();
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<FeedItem> shown = new ArrayList<FeedItem>();
            view.collectVisibleItems(shown);
            return shown.stream().anyMatch(item -> "travel-3".equals(item.id.toString()));
        });
    }

    /**
     * Returns the first tile whose title matches exactly, or null, which lets tests assert that a
     * tile is gone.
     */
    SectionTile tile(String title) {
        for (SectionTile tile : tiles(toc)) {
            if (tile.titleView.getText().toString().equals(title)) {
                return tile;
            }
        }
        return null;
    }

    /**
     * Searches depth first, and a SectionTile's own children are not searched.
     */
    static List<SectionTile> tiles(View view) {
        List<SectionTile> tiles = new ArrayList<SectionTile>();
        if (view instanceof SectionTile) {
            tiles.add((SectionTile) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tiles.addAll(tiles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return tiles;
    }
}
