package flipboard.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.c.UrlSource;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.User;
import flipboard.data.Converter;

/**
 * The home screen's tile pages over the user's sections.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Activity activity;
    TocView toc;
    User user;

    @Before
    public void showHome() {
        user = MainApp.instance.getUser();
        user.addSection(new Section("flipboard/topic/news", "Top News", "flipboard", null), false);
        user.addSection(new Section("flipboard/topic/travel", "Travel", "flipboard", null), false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        toc = new TocView(activity);
        activity.setContentView(toc);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void forgetApplication() {
        FlipboardApplication.instance = null;
        MainApp.instance = null;
    }

    @Test
    public void theUsersSectionsAreTiles() {
        List<String> titles = new ArrayList<String>();
        for (SectionTile tile : tiles(toc)) {
            titles.add(tile.titleView.getText().toString());
        }
        assertEquals(3, titles.size());
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Top News", "Travel")));
    }

    @Test
    public void aTileOpensItsSection() {
        tile("Travel").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("flipboard.activities.SectionActivity", started.getComponent().getClassName());
        assertEquals("flipboard/topic/travel", started.getStringExtra("sid"));
    }

    @Test
    public void editingRemovesATappedSection() {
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
        UrlSource source = new UrlSource();
        source.primary = source.service = Converter.valueOf("flipboard");
        source.secondary = source.userId = Converter.valueOf("1001");
        source.displayName = Converter.valueOf("Demo User");
        user.updateAccounts(Arrays.asList(source), null);
        for (String id : new String[]{"a", "b"}) {
            user.addSection(new Section(id, id, "flipboard", null), false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        toc.setCurrentPage(1);
        assertEquals("Demo User", ((TextView) toc.findViewById(R.id.account_name)).getText().toString());
    }

    @Test
    public void aFlipTurnsThePageWithNoFrameDrawn() {
        for (String id : new String[]{"a", "b"}) {
            user.addSection(new Section(id, id, "flipboard", null), false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toc.flipForward());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, toc.getCurrentPage());
        assertTrue(tile("b").isShown());
    }

    SectionTile tile(String title) {
        for (SectionTile tile : tiles(toc)) {
            if (tile.titleView.getText().toString().equals(title)) {
                return tile;
            }
        }
        return null;
    }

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
