/*
 * Plays the app's start as Android would. launch builds the launcher activity from the package's
 * launch intent, open drives any named activity through its lifecycle, and the tests follow
 * started intents from screen to screen. The rule begins as a first start, so pastFirstRun clears
 * do_first_launch when a test needs the config wait or the warnings. idle drains the main looper
 * and sleeps briefly; the polling loops repeat it until a ten-second deadline.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;

/**
 * The app started from its launcher, as Android does: FlipboardActivity's start checks, the wait
 * for config.json and the compatibility warning, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {
    @Rule
    public final TestServer server = TestServer.firstStart();
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartGoesToFirstRun() throws Exception {
        Activity launcher = launch();
        // On a first start the launcher hands straight over to the first-run screen and finishes
        // itself.
        assertEquals("flipboard.activities.FirstRunActivity", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void withoutConfigTheLauncherWaitsForItThenOpens() throws Exception {
        pastFirstRun();
        Activity launcher = launch();
        assertTrue(launcher.isFinishing());
        // The launcher finishes and starts the config wait screen. Once config.json has arrived,
        // that screen starts an intent for the launcher's own component.
        Activity wait = open(shadowOf(launcher).getNextStartedActivity());
        assertTrue(wait instanceof InitialConfigLoadActivity);
        Intent started = awaitStarted(wait);
        assertEquals(launcher.getIntent().getComponent(), started.getComponent());
        assertTrue(MainApp.instance.hasServerConfig());
        assertTrue(wait.isFinishing());
        // With the config now present, the reopened launcher stays open instead of finishing
        // again.
        assertFalse(open(started).isFinishing());
    }

    @Test
    public void offlineOrOnAFailedLoadAnErrorShowsAndTheAppCloses() throws Exception {
        pastFirstRun();
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network drives the first pass to the no-network message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertErrorAndClose(R.string.no_network_message);
        // The saved network info is restored, so the second pass reaches the stopped server and
        // must show the unavailable message instead.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertErrorAndClose(R.string.unavailable_message);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-mdpi")
    public void aTooBigScreenIsWarnedOf() throws Exception {
        pastFirstRun();
        awaitConfig();
        // The static flag is cleared so the check runs again for this launch, whatever an earlier
        // launch in the same process did.
        FlipboardActivity.compatibilityChecked = false;
        launch();
        idle();
        TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.screen_too_big_message), message.getText().toString());
    }

    void assertErrorAndClose(int messageId) throws Exception {
        // Clears dialogs left by an earlier pass, so the loop below waits for this launch's
        // dialog.
        ShadowAlertDialog.reset();
        Activity wait = open(shadowOf(launch()).getNextStartedActivity());
        for (long end = System.currentTimeMillis() + 10000; ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end; ) {
            idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(messageId), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Advancing the looper clock by ERROR_DELAY runs the delayed close, after which the wait
        // screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InitialConfigLoadActivity.ERROR_DELAY));
        assertTrue(wait.isFinishing());
    }

    void pastFirstRun() {
        context.getSharedPreferences("flipboard_settings", 0).edit().putBoolean("do_first_launch", false).commit();
    }

    void awaitConfig() {
        // Fails with "no config" once ten seconds pass without one.
        for (long end = System.currentTimeMillis() + 10000; !MainApp.instance.hasServerConfig(); ) {
            assertTrue("no config", System.currentTimeMillis() < end);
            idle();
        }
    }

    /**
     * The launcher's screen, opened with the intent Android gives it.
     */
    Activity launch() throws Exception {
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Opens the screen the intent names; one that finishes in onCreate goes no further.
     */
    static Activity open(Intent intent) throws Exception {
        // Only create runs at first. The later lifecycle steps are skipped when the activity
        // already finished there.
        ActivityController controller = Robolectric.buildActivity((Class) Class.forName(intent.getComponent().getClassName()), intent).create();
        if (!((Activity) controller.get()).isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return (Activity) controller.get();
    }

    static Intent awaitStarted(Activity activity) {
        // Each pass drains the looper before the check, so a posted startActivity lands first.
        // After ten seconds with none, it throws.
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
            // The short sleep gives background threads time to post their results between drains.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
