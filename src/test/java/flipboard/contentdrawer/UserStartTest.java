/*
 * Checks that the user's sections and linked accounts survive a reload from local storage. Each
 * test changes the user that MainApp.instance holds, lets the delayed position save run, then
 * builds a new User with the same uid and compares what it loaded. TestServer.forgetApp runs after
 * each test.
 */
package flipboard.contentdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import flipboard.TestServer;
import flipboard.c.UrlSource;

/**
 * Robolectric starts FlipboardApplication from the manifest, as Android does, before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStartTest {

    @After
    public void forgetApplication() {
        TestServer.forgetApp();
    }

    @Test
    public void addedAndMovedSectionsComeBackInOrder() {
        User user = MainApp.instance.getUser();
        // A new user starts with only the coverstories section.
        assertEquals(Arrays.asList("auth/flipboard/coverstories"), remoteIds(user));

        for (String id : new String[]{"a", "b", "c"}) {
            user.addSection(new Section(id, id.toUpperCase(), "flipboard", null), false);
        }
        // After the reload, coverstories must stay first, with c moved ahead of a and b.
        user.moveSection(2, 0);
        savePositions();

        assertEquals(Arrays.asList("auth/flipboard/coverstories", "c", "a", "b"), remoteIds(new User(user.uid)));
    }

    @Test
    public void removedSectionLeavesTheOthersNumberedInOrder() {
        User user = MainApp.instance.getUser();
        for (String id : new String[]{"a", "b", "c"}) {
            user.addSection(new Section(id, id.toUpperCase(), "flipboard", null), false);
        }
        user.removeSection(user.getSection("a"));
        savePositions();

        User loaded = new User(user.uid);
        assertEquals(Arrays.asList("auth/flipboard/coverstories", "b", "c"), remoteIds(loaded));
        // Positions are renumbered after the removal: the reloaded sections hold pos 0, 1 and 2,
        // with no gap where a was.
        for (int i = 0; i < loaded.sections.size(); i++) {
            assertEquals(i, ((Section) loaded.sections.get(i)).getPos());
        }
    }

    @Test
    public void linkedAccountIsFoundByItsKeyAfterLoading() {
        UrlSource source = TestServer.demoAccount("twitter");
        MainApp.instance.getUser().updateAccounts(null, Arrays.asList(source));

        User loaded = new User(MainApp.instance.getUser().uid);
        // The account is found again by the source's primary and secondary keys, with its name and
        // readLater flag restored.
        assertTrue(loaded.hasAccountFor(source.primary, source.secondary));
        assertEquals("Demo Reader", loaded.getAccount("twitter").name);
        assertTrue(loaded.getAccount("twitter").readLater);
    }

    /**
     * New positions are written one second after the change, on the main thread.
     */
    private static void savePositions() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> remoteIds(User user) {
        List<String> ids = new ArrayList<String>();
        for (Object section : user.sections) {
            ids.add(((Section) section).getRemoteId());
        }
        return ids;
    }
}
