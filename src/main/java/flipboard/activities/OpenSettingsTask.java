/*
 * TimerTask that starts SettingsActivity from the table of contents activity when run; it keeps no
 * state besides that activity.
 */
package flipboard.activities;

import android.content.Intent;

import java.util.TimerTask;

final class OpenSettingsTask extends TimerTask {
    final TOCActivity activity;

    OpenSettingsTask(TOCActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
    }
}
