/*
 * Writes a heap dump to dump.hprof in the given directory on the timer's thread, then posts
 * HeapDumpFinishedTask to the main thread to close the progress dialog. It first waits another
 * half second. An interrupt or an I/O error is logged, and the finish task is still posted.
 */
package flipboard.activities;

import android.os.Debug;

import flipboard.gui.ActionDialog;

import java.io.IOException;
import java.util.TimerTask;

final class HeapDumpTask extends TimerTask
{

    HeapDumpTask(DebugMenuClickListener debugmenuclicklistener, String s, ActionDialog actiondialog)
    {
        listener = debugmenuclicklistener;
        path = s;
        dialog = actiondialog;
    }

    @Override
    public final void run()
    {
        try
        {
            Thread.sleep(500L);
        }
        catch (InterruptedException interruptedexception)
        {
            FlipboardActivity.log.error(interruptedexception);
        }
        try
        {
            Debug.dumpHprofData((new StringBuilder(String.valueOf(path))).append("/dump.hprof").toString());
        }
        catch (IOException ioexception)
        {
            FlipboardActivity.log.error(ioexception);
        }
        listener.activity.manager.runOnMainThread(new HeapDumpFinishedTask(this));
    }

    final ActionDialog dialog;
    final DebugMenuClickListener listener;
    final String path;
}
