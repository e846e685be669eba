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
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.User;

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
