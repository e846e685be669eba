/*
 * Base for screen tests. Each test gets a fresh TestServer rule and the application context. press
 * clicks a dialog button and then drains the main looper, so the button's handler has run before
 * the test checks the result.
 */
package flipboard.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import flipboard.TestServer;

/**
 * A screen of the app against the replacement server, past the first run and with config.json
 * loaded, as FlipboardActivity wants before it shows a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    @Rule
    public final TestServer server = new TestServer();
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Presses a button of the dialog; the dialog hands the press on through the main looper.
     */
    static void press(android.app.Dialog dialog, int button) {
        ((android.app.AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
