/*
 * Runs on the main thread after a heap dump. If the activity is still running, it closes the
 * progress dialog and shows a toast saying the dump succeeded; otherwise it does nothing.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class HeapDumpFinishedTask
    implements Runnable
{

    HeapDumpFinishedTask(HeapDumpTask heapdumptask)
    {
        task = heapdumptask;
    }

    @Override
    public final void run()
    {
        if (task.listener.activity.isRunning())
        {
            task.listener.activity.closeDialog((DialogInterface) task.dialog);
            task.listener.activity.getToast().show("Dump successful, use adb pull to get it");
        }
    }

    final HeapDumpTask task;
}
