/*
 * Shows the generic first-run error alert on behalf of the load listener. Retry gives the dialog a
 * FirstRunRetryTask, so first run is tried again. A Learn more button that opens the config's
 * support URL is added only when that URL exists.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.AlertBuilder;
import flipboard.data.Text;

final class FirstRunErrorTask
    implements Runnable
{

    FirstRunErrorTask(FirstRunLoadListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        AlertDialog.Builder builder = new AlertBuilder(listener.activity);
        builder.setTitle(R.string.error_title).setMessage(R.string.first_run_error_message).setPositiveButton(R.string.retry, new FirstRunRetryTask(listener));
        Text url = listener.activity.manager.getConfig().supportUrl;
        if (url != null)
        {
            builder.setNeutralButton(R.string.learn_more, new FirstRunErrorClickListener(this, url));
        }
        listener.activity.showAlert(builder);
    }

    final FirstRunLoadListener listener;
}
