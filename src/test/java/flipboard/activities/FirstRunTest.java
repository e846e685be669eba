/*
 * Runs FirstRunActivity against a rule built by TestServer.firstStart. Before each test, two
 * clicks on the topic list change the choice. One test taps done and checks the started screens,
 * the user's topic sections and that first launch is over. The other puts the stub server into
 * maintenance and expects the error dialog, with first launch still set.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static flipboard.TestServer.awaitFinishing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.User;
import flipboard.stub.StubServer;

/**
 * A first start against the replacement server: the user picks topics and taps done.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    @Rule
    public final TestServer server = TestServer.firstStart();
    FirstRunActivity activity;

    @Before
    public void showTopics() {
        activity = Robolectric.buildActivity(FirstRunActivity.class).setup().get();
        // News and Technology come chosen: the user takes Travel instead of News
        ListView topics = (ListView) activity.findViewById(R.id.first_run_topics);
        topics.performItemClick(null, 0, 0);
        // Both clicks pass id 0; only the position picks the row.
        topics.performItemClick(null, 2, 0);
    }

    @Test
    public void theChosenTopicsBecomeTheHomeScreen() {
        activity.findViewById(R.id.first_run_done).performClick();
        // Waits for the activity to finish before reading its started intents.
        awaitFinishing(activity);
        // the services the user has no account on ask for a sign-in
        List<String> started = new ArrayList<String>();
        // Reads started intents in order until none are left. The list is the assertion message,
        // so a failure shows what did start.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(TOCActivity.class.getName()));
        User user = MainApp.instance.getUser();
        // Technology stayed chosen and Travel was added, so both sections must have loaded items.
        assertTrue(user.getSection("flipboard/topic/technology").hasItems());
        assertTrue(user.getSection("flipboard/topic/travel").hasItems());
        assertFalse(MainApp.instance.isFirstLaunch());
    }

    @Test
    public void withTheServerDownTheErrorShows() {
        // Set before done, so the first request already fails.
        StubServer.setMaintenance(true);
        activity.findViewById(R.id.first_run_done).performClick();
        // the busy dialog is an AlertDialog too
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The error dialog's message view must show first_run_error_message.
        assertEquals(activity.getString(R.string.first_run_error_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The failure must leave the app in first launch.
        assertTrue(MainApp.instance.isFirstLaunch());
    }
}
