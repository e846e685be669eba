/*
 * Shows a plain message dialog for the initial config load, using the given string resource as its
 * message. The created dialog is stored in the shared reference before it is shown, so another
 * task holding the same reference can close it.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.gui.AlertBuilder;

import java.util.concurrent.atomic.AtomicReference;

final class ConfigErrorDialogTask
    implements Runnable
{

    ConfigErrorDialogTask(InitialConfigLoadActivity initialconfigloadactivity, int i, AtomicReference atomicreference)
    {
        activity = initialconfigloadactivity;
        messageId = i;
        dialogRef = atomicreference;
    }

    @Override
    public final void run()
    {
        AlertDialog.Builder builder = new AlertBuilder(activity);
        builder.setMessage(messageId);
        AlertDialog alertdialog = builder.create();
        dialogRef.set(alertdialog);
        activity.showDialog(alertdialog);
    }

    final InitialConfigLoadActivity activity;
    final AtomicReference dialogRef;
    final int messageId;
}
