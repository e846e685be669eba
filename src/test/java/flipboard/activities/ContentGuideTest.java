/*
 * Checks that choosing a content guide language in SwitchContentGuideActivity changes the guide
 * that MainApp loads, using ScreenTest's setup. Clicking list row 2 should leave
 * app.defaultSection in language "de". The helper awaitGuideIn polls for that, and loadGuide waits
 * until a default section exists at all. With the featured_switcher extra, the screen also applies
 * the choice and finishes on its own.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import flipboard.app.R;
import flipboard.contentdrawer.MainApp;

public class ContentGuideTest extends ScreenTest {
    final MainApp app = MainApp.instance;

    @Test
    public void theGuideComesInTheLanguageChosen() throws Exception {
        ActivityController<SwitchContentGuideActivity> screen = Robolectric.buildActivity(SwitchContentGuideActivity.class).setup();
        final ListView list = (ListView) screen.get().findViewById(R.id.content_guide_list);
        // on a fresh start the screen has the guide loaded: the system's language, then English, Deutsch
        await(() -> list.getCount() == 3);
        // Row 2 is Deutsch. The test pauses the screen and refreshes the drawer state itself, then
        // waits for the guide in de.
        list.performItemClick(null, 2, 2);
        screen.pause();
        app.getDrawerState().refresh();
        awaitGuideIn("de");
    }

    @Test
    public void theFeaturedSwitcherReloadsTheGuideAndCloses() throws Exception {
        loadGuide();
        // No pause or refresh is done here: the click alone must reload the guide, and the screen
        // must finish by itself.
        SwitchContentGuideActivity screen = Robolectric.buildActivity(SwitchContentGuideActivity.class,
                new Intent(context, SwitchContentGuideActivity.class).putExtra("featured_switcher", true)).setup().get();
        ((ListView) screen.findViewById(R.id.content_guide_list)).performItemClick(null, 2, 2);
        awaitGuideIn("de");
        assertTrue(screen.isFinishing());
    }

    void loadGuide() throws Exception {
        app.getDrawerState().refresh();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // awaitGuideIn reads defaultSection.language, so a default section must exist
                // before that poll can succeed.
                return app.defaultSection != null;
            }
        });
    }

    void awaitGuideIn(final String language) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return language.equals(app.defaultSection.language);
            }
        });
    }
}
