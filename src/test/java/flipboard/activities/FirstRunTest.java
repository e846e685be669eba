package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.User;
import flipboard.stub.StubServer;

/**
 * A first start against the replacement server: the user picks topics and taps done.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    StubServer server;
    FirstRunActivity activity;

    @Before
    public void showTopics() {
        server = StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("flipboard_settings", 0).edit().putString("server_baseurl", server.baseUrl()).commit();
        // the client follows the pref through a listener the preferences hold weakly
        MainApp.instance.setBaseUrl(server.baseUrl());
        activity = Robolectric.buildActivity(FirstRunActivity.class).setup().get();
        // News and Technology come chosen: the user takes Travel instead of News
        ListView topics = (ListView) activity.findViewById(R.id.first_run_topics);
        topics.performItemClick(null, 0, 0);
        topics.performItemClick(null, 2, 0);
    }

    @After
    public void stopServer() {
        StubServer.setMaintenance(false);
        server.stop();
        FlipboardApplication.instance = null;
        MainApp.instance = null;
    }

    @Test
    public void theChosenTopicsBecomeTheHomeScreen() {
        activity.findViewById(R.id.first_run_done).performClick();
        for (long end = System.currentTimeMillis() + 10000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            StartRouteTest.idle();
        }
        // the services the user has no account on ask for a sign-in
        List<String> started = new ArrayList<String>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(TOCActivity.class.getName()));
        User user = MainApp.instance.getUser();
        assertTrue(user.getSection("flipboard/topic/technology").hasItems());
        assertTrue(user.getSection("flipboard/topic/travel").hasItems());
        assertFalse(MainApp.instance.isFirstLaunch());
    }

    @Test
    public void withTheServerDownTheErrorShows() {
        StubServer.setMaintenance(true);
        activity.findViewById(R.id.first_run_done).performClick();
        // the busy dialog is an AlertDialog too
        for (long end = System.currentTimeMillis() + 10000; ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog && System.currentTimeMillis() < end; ) {
            StartRouteTest.idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.first_run_error_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(MainApp.instance.isFirstLaunch());
    }
}
