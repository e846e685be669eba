/*
 * Ends the initial config load screen. It closes the dialog held in the shared reference, shuts
 * the manager down, then finishes the activity.
 */
package flipboard.activities;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicReference;

final class ConfigLoadDismissTask
    implements Runnable
{

    ConfigLoadDismissTask(InitialConfigLoadActivity initialconfigloadactivity, AtomicReference atomicreference)
    {
        activity = initialconfigloadactivity;
        dialogRef = atomicreference;
    }

    @Override
    public final void run()
    {
        // The reference is read when this runs, so it closes whatever dialog was stored there by
        // then.
        activity.closeDialog((DialogInterface)dialogRef.get());
        activity.manager.shutdown();
        activity.finish();
    }

    final InitialConfigLoadActivity activity;
    final AtomicReference dialogRef;
}
