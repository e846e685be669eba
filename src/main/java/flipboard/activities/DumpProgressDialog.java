/*
 * Progress dialog shown during a heap dump with the given message. Cancelling it does nothing, so
 * the dump carries on and HeapDumpFinishedTask closes the dialog afterwards.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.gui.ActionDialog;

final class DumpProgressDialog extends ActionDialog
{

    DumpProgressDialog(DebugMenuClickListener debugmenuclicklistener, Activity activity, String s)
    {
        super(activity, s);
        listener = debugmenuclicklistener;
    }

    @Override
    public final void onCancelled()
    {
    }

    final DebugMenuClickListener listener;
}
