package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.StringRes;
import flipboard.gui.AlertBuilder;
import flipboard.net.Link;

/**
 * Shows the "unavailable" alert on the first-run screen. The learn-more button is added only when
 * the config has a support link.
 */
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
            setTitle(StringRes.unavailable_title).
            setMessage(StringRes.unavailable_message).
            setPositiveButton(StringRes.ok, null);
        Link section = activity.manager.getConfig().supportUrl;
        if (section != null)
        {
            builder.setNeutralButton(StringRes.learn_more, new FirstRunDetailClickListener(this, section));
        }
        activity.showAlert(builder);
    }

    final FirstRunActivity activity;
}
