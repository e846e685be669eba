package flipboard.activities;

import android.content.DialogInterface;

/**
 * Asks the manager to retry first run. It is the retry button of the first run's error dialogs.
 */
final class FirstRunRetryTask implements Runnable, DialogInterface.OnClickListener
{

    FirstRunRetryTask(FirstRunLoadListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        listener.activity.manager.retryFirstRun();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        run();
    }

    final FirstRunLoadListener listener;
}
