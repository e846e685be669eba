/*
 * A Timer runs this task repeatedly. Each run checks whether the manager has the server config
 * yet; the first run that finds it posts the runnable to the UI thread and cancels the task.
 */
package flipboard.activities;

import java.util.TimerTask;

/**
 * Waits for the server config: once it is there, posts the runnable and stops.
 */
final class DoneTimerTask extends TimerTask
{

    DoneTimerTask(FirstRunActivity activity, Runnable runnable)
    {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public final void run()
    {
        if (activity.manager.hasServerConfig())
        {
            activity.manager.postToUi(runnable);
            // Cancelling stops later runs, so this task posts the runnable at most once.
            cancel();
        }
    }

    final FirstRunActivity activity;
    final Runnable runnable;
}
