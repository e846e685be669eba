/*
 * Counts down the shared count of active activities. When it reaches zero, it uploads usage while
 * connected and tells Connectivity the app is idle.
 */
package flipboard.activities;

import flipboard.io.Connectivity;
import flipboard.io.UsageManager;

final class FlipboardIdleCountdownTask
    implements Runnable
{

    FlipboardIdleCountdownTask(FlipboardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // the last active activity went away
        if (FlipboardActivity.activeCount.decrementAndGet() == 0)
        {
            // The upload is skipped when offline, but onIdle is called either way.
            if (Connectivity.instance.isConnected())
            {
                UsageManager.instance.upload();
            }
            Connectivity.instance.onIdle();
        }
    }

    final FlipboardActivity activity;
}
