package flipboard.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import flipboard.app.FlipboardApplication;
import flipboard.contentdrawer.MainApp;
import flipboard.stub.StubServer;

/**
 * A screen of the app against the replacement server, past the first run and with config.json
 * loaded, as FlipboardActivity wants before it shows a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    StubServer server;
    Context context;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("flipboard_settings", 0).edit().putString("server_baseurl", server.baseUrl()).putBoolean("do_first_launch", false).commit();
        MainApp.instance.getConfigLoader();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return MainApp.instance.hasServerConfig();
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
        FlipboardApplication.instance = null;
        MainApp.instance = null;
    }

    /**
     * Presses a button of the dialog; the dialog hands the press on through the main looper.
     */
    static void press(android.app.Dialog dialog, int button) {
        ((android.app.AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("not in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
