/*
 * Dialog button listener that runs the given runnable on any click, whatever the button index.
 */
package flipboard.activities;

import android.content.DialogInterface;

class RunnableDialogClickListener implements DialogInterface.OnClickListener {
    private final ComposeActivity activity;
    private final Runnable runnable;

    RunnableDialogClickListener(ComposeActivity composeActivity, Runnable runnable) {
        this.activity = composeActivity;
        this.runnable = runnable;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.runnable.run();
    }
}
