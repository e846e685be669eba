/*
 * When run, it asks FirstRunActivity to add the first-run selection to the user; DoneTimerTask
 * posts it to the UI thread once config is ready.
 */
package flipboard.activities;

/**
 * Turns the first-run selection into the user's sections.
 */
final class DoneRunnable implements Runnable
{

    DoneRunnable(FirstRunActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.addSelectionToUser();
    }

    final FirstRunActivity activity;
}
