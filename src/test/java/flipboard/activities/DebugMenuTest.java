/*
 * Creates an empty image.png in the download directory, opens SettingsActivity and selects the
 * optionMenuThird item to bring up the debug list. It then clicks "Purge Downloads" and expects
 * the file to be gone.
 */
package flipboard.activities;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import flipboard.app.R;
import flipboard.io.DownloadManager;

public class DebugMenuTest extends ScreenTest {
    @Test
    public void anEntryDoesWhatItSays() throws Exception {
        File download = new File(DownloadManager.instance.getDirectory(), "image.png");
        download.createNewFile();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.optionMenuThird));
        // The entry's position is looked up in FlipboardActivity.DEBUG_ITEMS, so reordering the
        // array does not break the test. If the label is renamed, indexOf returns -1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(FlipboardActivity.DEBUG_ITEMS).indexOf("Purge Downloads"));
        assertFalse(download.exists());
    }
}
