/*
 * Loading dialog for the initial config load. Cancelling it marks the load cancelled on the
 * activity and wakes the loader thread.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.gui.ActionDialog;

final class ConfigLoaderDialog extends ActionDialog
{

    ConfigLoaderDialog(ConfigLoaderDialogTask configloaderdialogtask, Activity activity, int i)
    {
        super(activity, i);
        task = configloaderdialogtask;
    }

    @Override
    public final void onCancelled()
    {
        // cancelLoading runs before the notify, so the waiting loader rechecks its loop condition
        // after that call has taken effect.
        InitialConfigLoadActivity.cancelLoading(task.thread.activity);
        // wake up the loader thread so it notices the cancellation
        synchronized (task.thread.loader)
        {
            // notifyAll may only be called while holding the loader's monitor, hence the
            // synchronized block; without it an IllegalMonitorStateException is thrown.
            task.thread.loader.notifyAll();
        }
    }

    final ConfigLoaderDialogTask task;
}
