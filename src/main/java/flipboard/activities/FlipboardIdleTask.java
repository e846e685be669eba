/*
 * Tells Connectivity the app is active, but only while the shared active-activity count is above
 * zero; the count itself is not changed.
 */
package flipboard.activities;

import flipboard.io.Connectivity;

final class FlipboardIdleTask
    implements Runnable
{

    FlipboardIdleTask(FlipboardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if (FlipboardActivity.activeCount.get() > 0)
        {
            Connectivity.instance.onActive();
        }
    }

    final FlipboardActivity activity;
}
