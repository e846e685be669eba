/*
 * Starts a ConfigLoaderThread with the manager's config loader and the intent to open next. The
 * thread reports back through the static helpers, which move the work to the main thread:
 * showErrorDialog shows the message and schedules the close, startNextActivity swaps this screen
 * for the next one, and cancelLoading sets the flag the thread checks.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Shown by FlipboardActivity when a screen is asked for before config.json has arrived. A
 * ConfigLoaderThread waits for it, then starts the screen that was asked for; offline, on failure
 * or when the wait is cancelled, an error shows and the app closes.
 */
public class InitialConfigLoadActivity extends FlipboardActivity {
    /** The intent of the screen that was asked for; without it, the launcher's. */
    static final String EXTRA_NEXT_INTENT = "next_intent";
    /** How long the error shows before the app closes, in ms. */
    static final int ERROR_DELAY = 4000;

    /**
     * Volatile so that a write from one thread is seen by the loader thread.
     */
    volatile boolean cancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // Set by FlipboardActivity when it redirected here; a plain launch has none, so the
        // launcher intent is used instead.
        Intent next = getIntent().getParcelableExtra(EXTRA_NEXT_INTENT);
        if (next == null) {
            next = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        new ConfigLoaderThread(this, manager.getConfigLoader(), manager, next).start();
    }

    static void showErrorDialog(InitialConfigLoadActivity activity, int messageId) {
        // Shared so the dismiss task can close the dialog that the main-thread task created.
        AtomicReference dialogRef = new AtomicReference();
        activity.manager.runOnMainThread(new ConfigErrorDialogTask(activity, messageId, dialogRef));
        // The dialog appears now, and the close task runs ERROR_DELAY later, that is 4000 ms after
        // this call.
        activity.manager.postDelayed(ERROR_DELAY, new ConfigLoadDismissTask(activity, dialogRef));
    }

    static void startNextActivity(final InitialConfigLoadActivity activity, final Intent intent) {
        activity.manager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    static void cancelLoading(InitialConfigLoadActivity activity) {
        activity.cancelled = true;
    }
}
