/*
 * Drives SectionActivity under Robolectric against the test server rule and checks how a section
 * reads: flipping by volume key and by drag, the options and action menus, loading more items,
 * pulled refresh, link resolution, and the activities that tapped items start. Each test opens a
 * section from a view intent or a "sid" extra. It then waits in pages until the SectionView has
 * built enough page views on its worker thread before touching them. settle advances the main
 * looper's clock so flips and posted work finish, while firstItem and video search the built pages
 * for item views. The @Before step turns on volume-key flipping in the shared preferences before
 * any activity is built.
 */
package flipboard.gui;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import flipboard.TestServer;
import flipboard.activities.DetailActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.SocialCardActivity;
import flipboard.activities.TOCActivity;
import flipboard.activities.VideoActivity;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.gui.item.ItemView;
import flipboard.gui.item.VideoItemView;
import flipboard.model.FeedItem;
import flipboard.stub.StubServer;

/**
 * Reading sections of the replacement server through SectionActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionReadingTest {
    /**
     * Kept in a field so a test can call addLateNews on the running server.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void flipByVolumeKeys() {
        // commit writes synchronously, so the preference is in place before open builds the
        // activity; the volume-key flip in itemsOnPagesFlipByKeysAndTouch depends on it.
        TestServer.prefs().edit().putBoolean("volume_button_flip", true).commit();
    }

    static SectionActivity open(String remoteId) {
        // The remote id goes into the path of a section view URI with a title query; setup() runs
        // the activity through create, start and resume, so getFeedView has a view on return.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("flipboard://section/" + remoteId + "?title=Read"));
        return Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
    }

    /**
     * Lets the server's answers arrive until the section has that many pages to flip: a build fills
     * pageViews on its own thread and hands them to the flipper on the main thread as it ends.
     */
    static SectionView pages(SectionActivity activity, int count) throws InterruptedException {
        SectionView view = (SectionView) activity.getFeedView();
        // Both conditions are needed: the count alone can be met while a build is still adding
        // pages, and callers read pageViews right after this returns.
        await(() -> view.pageViews.size() >= count && !view.creatingPages.get());
        return view;
    }

    static void settle() {
        // idleFor moves the paused main looper's clock one second ahead and runs everything due by
        // then, so a flip started by a key or a drag reaches its end before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static ItemView firstItem(View view, Class type) {
        // Pre-order depth-first search: the view itself is tested first, then each child in index
        // order, so the result is the first match in child order. It returns null when nothing
        // matches, and type must be ItemView or a subclass or the cast fails.
        if (type.isInstance(view)) {
            return (ItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ItemView found = firstItem(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void itemsOnPagesFlipByKeysAndTouch() throws InterruptedException {
        SectionActivity activity = open("flipboard/topic/news");
        SectionView view = pages(activity, 2);
        assertEquals("news-1", firstItem((View) view.pageViews.get(0), ItemView.class).feedItem.id.toString());

        // With volume_button_flip on, volume down flips forward one page, from position 0 to 1.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        settle();
        assertEquals(1, view.getPosition());

        // One gesture, since all events share down time t: a rightward drag at y 100 from x 20 to
        // 300 over 150 ms, which flips back from page 1 to page 0.
        long t = System.currentTimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, 100, 0));
        settle();
        assertEquals(0, view.getPosition());
    }

    /**
     * The MENU key's options menu offers "Load next page", which the section handles.
     */
    @Test
    public void theOptionsMenuOffersLoadNextPage() throws InterruptedException {
        SectionActivity activity = open("flipboard/topic/news");
        pages(activity, 1);
        // Robolectric's window opens no panel on the MENU key: the menu is made as the panel would
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(activity.getString(R.string.load_next_page), menu.getItem(0).getTitle().toString());
        // Selecting the first item with the options-panel feature id must be reported as handled.
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0)));
    }

    @Test
    public void morePagesLoadAtTheEndAndAPulledRefreshEnds() throws InterruptedException {
        SectionView view = pages(open(StubServer.COVER_STORIES), 1);
        // the server sends ten items a time: the next ones come as the end nears
        await(() -> view.loadedItemKeys.size() > 10);

        // onPullToRefresh shows a dialog at once, and the section clears it when the refresh ends;
        // the second await waits for that.
        view.onPullToRefresh();
        assertNotNull(view.dialog);
        await(() -> view.dialog == null);
    }

    /**
     * A story added on the server lands on the first page after a pull, past the TOC item that
     * the section puts first.
     */
    @Test
    public void aPulledRefreshLaysTheNewStoryOnTheFirstPage() throws Exception {
        SectionView view = pages(open("flipboard/topic/news"), 1);
        // the first pages' own loads end first: a page build drops the answers that come while it runs
        for (int quiet = 0; quiet < 3; quiet++) {
            // The sleep lets a load queued right after the last one start, so the server is only
            // changed after three quiet checks in a row.
            Thread.sleep(100);
            await(() -> !view.section.isLoading() && !view.creatingPages.get());
        }
        server.addLateNews();
        view.onPullToRefresh();
        await(() -> {
            // The first page is re-read on every poll because the refresh rebuilds pages. Only its
            // direct children are checked, not nested views.
            ViewGroup first = (ViewGroup) view.pageViews.get(0);
            boolean shown = false;
            for (int i = 0; i < first.getChildCount(); i++) {
                shown |= first.getChildAt(i) instanceof ItemView && ((ItemView) first.getChildAt(i)).feedItem.id.toString().equals("late");
            }
            return shown;
        });
    }

    /**
     * A twitter.com link resolves to SectionActivity, other http links to the home.
     */
    @Test
    public void aSharedTwitterLinkOpensThePersonsSection() throws InterruptedException {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/danakim"));
        // Resolution comes from the manifest's intent filters as Robolectric's package manager
        // reads them.
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals(SectionActivity.class.getName(), packages.resolveActivity(link, 0).activityInfo.name);
        assertEquals(TOCActivity.class.getName(), packages.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a")), 0).activityInfo.name);
        SectionActivity activity = Robolectric.buildActivity(SectionActivity.class, link).setup().get();
        await(() -> activity.getFeedView() != null);
        // The section's remote id is a URI whose last path segment is the account name taken from
        // the link's fragment.
        assertEquals("danakim", Uri.parse(activity.getSection().getRemoteId()).getLastPathSegment());
    }

    @Test
    public void aReplyInALinkOpenedTwiceOpensTheCard() throws InterruptedException {
        // The first activity is dropped; only the second, opened on the same section, is used.
        open("flipboard/topic/news");
        SectionActivity activity = open("flipboard/topic/news");
        pages(activity, 1);
        FeedItem item = (FeedItem) activity.getSection().getItems().get(0);
        activity.openSocialCard(item, item, activity.getSection());
        // The intent SectionActivity started is built into a SocialCardActivity; isFinishing being
        // false shows the card accepted that intent during setup.
        assertFalse(Robolectric.buildActivity(SocialCardActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().isFinishing());
    }

    @Test
    public void markingASectionFinishedAddsItToTheUsersSections() throws InterruptedException {
        SectionActivity activity = open("flipboard/topic/news");
        SectionView view = pages(activity, 1);
        // The mark-read item is built directly and passed with feature id 0; afterwards the view
        // is finished, the user's sections hold it and the status view shows the finished text.
        activity.onMenuItemSelected(0, new ActionMenuItem(activity, 0, R.id.section_menu_mark_section_read, 0, "finish"));
        assertTrue(view.finished);
        assertTrue(MainApp.instance.getUser().sections.contains(view.section));
        assertEquals(activity.getString(R.string.section_finished), view.pageListener.statusView.getText().toString());
    }

    @Test
    public void aTappedItemOpensInDetail() throws InterruptedException {
        SectionActivity activity = open("flipboard/topic/news");
        SectionView view = pages(activity, 1);
        ItemView item = firstItem((View) view.pageViews.get(0), ItemView.class);
        item.performClick();
        // getNextStartedActivity returns and removes the first intent the activity started.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent names a section by "sid", and that section's first item must be the
        // tapped item.
        assertEquals(item.feedItem, MainApp.instance.getUser().getSection(detail.getStringExtra("sid")).getFirstItem());
    }

    @Test
    public void aVideoItemStartsVideoActivity() throws InterruptedException {
        SectionActivity activity = open("flipboard/topic/technology");
        SectionView view = (SectionView) activity.getFeedView();
        // the pages come as the items do: the video's may not be the first
        await(() -> video(view) != null && !view.creatingPages.get());
        ItemView video = video(view);
        video.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        Uri uri = play.getParcelableExtra("uri");
        // VideoActivity gets a uri whose host is "web" and whose url parameter carries the item's
        // video URL.
        assertEquals("web", uri.getHost());
        assertEquals(video.feedItem.videoUrl.toString(), uri.getQueryParameter("url"));
    }

    static ItemView video(SectionView view) {
        ItemView video = null;
        // Stops at the first page holding a VideoItemView, and returns null while no built page
        // has one.
        for (int i = 0; video == null && i < view.pageViews.size(); i++) {
            video = firstItem((View) view.pageViews.get(i), VideoItemView.class);
        }
        return video;
    }

    @Test
    public void savedFlipPositionIsReusedForAMinuteOnly() throws InterruptedException {
        Section section = MainApp.instance.getUser().getSection(StubServer.COVER_STORIES);
        // Three pages are built so that a saved flip position of 2 can exist.
        pages(Robolectric.buildActivity(SectionActivity.class, new Intent().putExtra("sid", section.getRemoteId())).setup().get(), 3);

        // A state saved 40 s ago restores position 2, while one saved 70 s ago falls back to 0, so
        // the cutoff lies between the two.
        assertEquals(2, reopenAfter(section, 40000).getPosition());
        assertEquals(0, reopenAfter(section, 70000).getPosition());
    }

    static SectionView reopenAfter(Section section, long millis) {
        Bundle state = new Bundle();
        // The bundle stands for what the activity leaves on exit: flip position 2, an exit time
        // millis before now, and the section and TOC item ids.
        state.putInt("flip_position", 2);
        state.putLong("state_exit_time", System.currentTimeMillis() - millis);
        state.putString("state_section_id", section.getRemoteId());
        state.putString("state_toc_item_id", section.getTocItem().id.toString());
        // The next SectionActivity built for the same "sid" reads this state during setup, as the
        // restored position shows.
        MainApp.instance.savedSectionState = state;
        return (SectionView) Robolectric.buildActivity(SectionActivity.class, new Intent().putExtra("sid", section.getRemoteId())).setup().get().getFeedView();
    }
}
