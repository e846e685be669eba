/*
 * Shows the alert saying first run is unavailable. It has an OK button whose null listener only
 * closes the dialog, and, only when the config has a support URL, a Learn more button that opens
 * that URL through FirstRunDetailClickListener.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.AlertBuilder;
import flipboard.data.Text;

final class FirstRunDialogTask
    implements Runnable
{

    FirstRunDialogTask(FirstRunActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        AlertDialog.Builder builder = new AlertBuilder(activity).
            setTitle(R.string.unavailable_title).
            setMessage(R.string.unavailable_message).
            setPositiveButton(R.string.ok, null);
        Text url = activity.manager.getConfig().supportUrl;
        if (url != null)
        {
            builder.setNeutralButton(R.string.learn_more, new FirstRunDetailClickListener(this, url));
        }
        activity.showAlert(builder);
    }

    final FirstRunActivity activity;
}
