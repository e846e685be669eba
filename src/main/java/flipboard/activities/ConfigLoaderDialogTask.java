/*
 * Runs on the main thread to create and show the loading dialog for ConfigLoaderThread, then
 * stores it in the shared reference so the thread's closing task can find and dismiss it. The
 * dialog's cancel handling reaches the thread through this task.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.ActionDialog;

import java.util.concurrent.atomic.AtomicReference;

final class ConfigLoaderDialogTask
    implements Runnable
{

    ConfigLoaderDialogTask(ConfigLoaderThread configloaderthread, AtomicReference atomicreference)
    {
        thread = configloaderthread;
        dialogRef = atomicreference;
    }

    @Override
    public final void run()
    {
        ActionDialog actiondialog = new ConfigLoaderDialog(this, thread.activity, R.string.loading_message);
        thread.activity.showDialog(actiondialog);
        dialogRef.set(actiondialog);
    }

    final ConfigLoaderThread thread;
    final AtomicReference dialogRef;
}
