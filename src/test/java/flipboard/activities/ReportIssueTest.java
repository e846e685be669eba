/*
 * Drives an issue report from the settings menu to the server. The first option item captures a
 * screenshot file and starts the report screen. Once an email is typed, that screen sends the
 * report and confirms it with a dialog. The second test covers a missing email: a toast appears
 * instead of any dialog, and back asks before closing.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import flipboard.app.R;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportIssueTest extends ScreenTest {
    @Test
    public void theServerTakesTheReport() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Item optionMenuFirst starts the report screen. The intent it leaves must carry a
        // non-empty screenshot file before that same intent builds ReportIssueActivity.
        settings.onMenuItemSelected(0, new RoboMenuItem(R.id.optionMenuFirst));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertTrue(((File) started.getSerializableExtra(ReportIssueActivity.screenshotFileKey)).length() > 0);
        final ReportIssueActivity activity = Robolectric.buildActivity(ReportIssueActivity.class, started).setup().get();
        activity.emailEdit.setText("ann@example.com");
        activity.sendIssue(null);
        // Sending finishes off the main thread, so the test polls until the newest dialog's title
        // is the success string rather than checking at once.
        await(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && activity.getString(R.string.issue_reported_very).equals(shadowOf(dialog).getTitle().toString());
            }
        });
        // Confirming the success dialog must close the screen and put the typed email at the front
        // of the remembered addresses.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(activity.prefs.getString("reporting_issue_previously_used_email_addresses", "").startsWith("ann@example.com"));
        // the screenshot reaches the server as an image, not as form fields
        JsonObject report = (JsonObject) ((List) server.stored("reports")).get(0);
        assertEquals("image/png", report.get("attachmentType").getAsString());
    }

    @Test
    public void withoutAnEmailNothingIsSentAndBackDiscards() {
        ReportIssueActivity activity = Robolectric.buildActivity(ReportIssueActivity.class).setup().get();
        // With the email field left empty, sendIssue stops at the email_required toast and builds
        // no dialog, which the next two lines check.
        activity.sendIssue(null);
        assertEquals(activity.getString(R.string.email_required), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
