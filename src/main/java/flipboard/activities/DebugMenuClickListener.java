/*
 * Carries out the chosen entry of a debug menu. The label at the clicked index is matched against
 * fixed strings, and each match calls one diagnostic or maintenance action on app singletons or on
 * the activity's manager. A label that matches none does nothing. Two entries start timed work:
 * the memory dump shows a progress dialog and schedules HeapDumpTask half a second later, and the
 * GL dump schedules GlDumpTask after five seconds.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.ViewGroup;

import flipboard.io.BitmapCache;
import flipboard.io.Connectivity;
import flipboard.io.DownloadManager;
import flipboard.io.UsageManager;
import flipboard.contentdrawer.MainApp;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger;

import java.util.Map;

final class DebugMenuClickListener
    implements android.content.DialogInterface.OnClickListener
{

    DebugMenuClickListener(FlipboardActivity activity, CharSequence acharsequence[])
    {
        this.activity = activity;
        items = acharsequence;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // which indexes items directly, so the array must hold the labels in the order the dialog
        // lists them.
        CharSequence charsequence = items[which];
        // String.equals is true only for a String argument, so each entry must be a plain String
        // with exactly this text to match.
        if ("Dump Views".equals(charsequence))
        {
            // Dumps the tree below the first child of the content frame, which is the layout the
            // activity set as its content.
            AndroidUtil.dumpViews(((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0));
        } else
        if ("Fake New TOC Items".equals(charsequence))
        {
            MainApp.instance.getUser().trimSectionItems();
        } else
        if ("Sync Down User State".equals(charsequence))
        {
            MainApp.instance.getUser().sync();
        } else
        if ("Clear Watched Files".equals(charsequence))
        {
            MainApp.instance.clearSharedDir();
        } else
        if ("Dump SharedPrefs".equals(charsequence))
        {
            for (Map.Entry entry : activity.prefs.getAll().entrySet())
            {
                Logger logger = Logger.main;
                Object[] args = new Object[] {
                    entry.getKey(), entry.getValue()
                };
            }

        } else
        if ("Delete All Section Items".equals(charsequence))
        {
            MainApp.instance.getUser().refreshSections();
        } else
        if ("Refresh One Section".equals(charsequence))
        {
            MainApp.instance.getUser().fetchFirstUnloadedSection();
        } else
        if ("Debugger Breakpoint".equals(charsequence))
        {
            MainApp.initLog();
        } else
        if ("Dump Bitmaps".equals(charsequence))
        {
            BitmapCache.instance.dump();
        } else
        if ("Garbage Collect".equals(charsequence))
        {
            BitmapCache.instance.garbageCollect();
        } else
        if ("Dump Downloads".equals(charsequence))
        {
            DownloadManager.instance.dump();
        } else
        if ("Dump Network".equals(charsequence))
        {
            Connectivity.instance.dump();
        } else
        if ("Purge Bitmaps".equals(charsequence))
        {
            BitmapCache.instance.purge();
        } else
        if ("Purge Downloads".equals(charsequence))
        {
            DownloadManager.instance.purge();
        } else
        if ("Test Search".equals(charsequence))
        {
            activity.manager.getSearchManager().search(activity.manager.getUser(), "cars", new DebugSearchCallback(this));
        } else
        if ("Dump Sections".equals(charsequence))
        {
            activity.manager.getUser().logSections();
        } else
        if ("Dump Usage".equals(charsequence))
        {
            UsageManager.instance.dump();
        } else
        if ("Purge Usage".equals(charsequence))
        {
            UsageManager.instance.purge();
        } else
        if ("Upload Usage".equals(charsequence))
        {
            UsageManager.instance.upload();
        } else
        if ("Dump memory to sd".equals(charsequence))
        {
            String s = Environment.getExternalStorageDirectory().getPath();
            // The message names the external storage directory plus /dump.hprof, the same file
            // HeapDumpTask writes.
            DumpProgressDialog dumpprogressdialog = new DumpProgressDialog(this, activity, (new StringBuilder("Dumping memory to ")).append(s).append("/dump.hprof").toString());
            activity.showDialog(dumpprogressdialog);
            // The dialog is shown before the dump is scheduled and is handed to the task, so it
            // can be closed once the dump ends.
            activity.manager.timer.schedule(new HeapDumpTask(this, s, dumpprogressdialog), 500L);
        } else
        if (charsequence.equals("Dump gl"))
        {
            // Nothing is shown while waiting; the task runs on the timer's thread once the five
            // seconds pass.
            activity.manager.timer.schedule(new GlDumpTask(this), 5000L);
            return;
        }
    }

    final FlipboardActivity activity;
    final CharSequence items[];
}
