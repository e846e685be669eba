package flipboard.activities;

/**
 * Asks the manager to retry first run.
 */
final class FirstRunRetryTask implements Runnable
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

    final FirstRunLoadListener listener;
}
