package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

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
import flipboard.stub.StubServer;

/**
 * The start checks of FlipboardActivity and the wait for config.json, against the replacement
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {
    StubServer server;
    Context context;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("flipboard_settings", 0).edit().putString("server_baseurl", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
        FlipboardApplication.instance = null;
        MainApp.instance = null;
    }

    @Test
    public void firstStartGoesToFirstRun() {
        Activity activity = Robolectric.buildActivity(InitialConfigLoadActivity.class).create().get();
        assertEquals("flipboard.activities.FirstRunActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutConfigTheAskedScreenWaitsForIt() {
        pastFirstRun();
        Intent asked = new Intent(Intent.ACTION_VIEW, Uri.parse("flipboard://x/flipboard/topic/news"));
        Activity activity = Robolectric.buildActivity(InitialConfigLoadActivity.class,
                new Intent(context, InitialConfigLoadActivity.class).putExtra(InitialConfigLoadActivity.EXTRA_NEXT_INTENT, asked)).setup().get();
        Intent started = awaitStarted(activity);
        assertEquals(asked.getData(), started.getData());
        assertTrue(MainApp.instance.hasServerConfig());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadShowsAnErrorAndCloses() {
        pastFirstRun();
        server.stop();
        Activity activity = Robolectric.buildActivity(InitialConfigLoadActivity.class).setup().get();
        for (long end = System.currentTimeMillis() + 10000; ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end; ) {
            idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.unavailable_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InitialConfigLoadActivity.ERROR_DELAY));
        assertTrue(activity.isFinishing());
    }

    void pastFirstRun() {
        context.getSharedPreferences("flipboard_settings", 0).edit().putBoolean("do_first_launch", false).commit();
    }

    static Intent awaitStarted(Activity activity) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        throw new AssertionError("nothing started");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
