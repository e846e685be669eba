/*
 * Shows toasts through an activity's `runOnUiThread`, so callers on any thread end up making the
 * toast on the UI thread. Every public method goes through one private `show`: warnings and errors
 * use `LENGTH_LONG`, and all others use `LENGTH_SHORT`.
 */
package flipboard.gui;

import android.app.Activity;
import android.widget.Toast;

import flipboard.activities.FlipboardActivity;

/**
 * Short messages at the bottom of the screen. Errors and warnings stay longer than plain messages.
 * Safe to call from any thread.
 */
public class Toaster {
    /**
     * Used only by the instance `show` method; the static methods take their activity as an
     * argument.
     */
    private final Activity activity;

    public Toaster(Activity activity) {
        this.activity = activity;
    }

    public final void show(String text) {
        show(activity, text, Toast.LENGTH_SHORT);
    }

    public static void show(FlipboardActivity activity, String text) {
        show(activity, text, Toast.LENGTH_SHORT);
    }

    public static void showInfo(FlipboardActivity activity, String text) {
        show(activity, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(FlipboardActivity activity, String text) {
        show(activity, text, Toast.LENGTH_SHORT);
    }

    public static void showWarning(FlipboardActivity activity, String text) {
        // Warnings, errors and error toasts use `LENGTH_LONG`; the three plain kinds use
        // `LENGTH_SHORT`.
        show(activity, text, Toast.LENGTH_LONG);
    }

    public static void showError(FlipboardActivity activity, String text) {
        show(activity, text, Toast.LENGTH_LONG);
    }

    public static void showErrorToast(FlipboardActivity activity, String text) {
        show(activity, text, Toast.LENGTH_LONG);
    }

    /**
     * Parameters are final because the anonymous runnable below captures them.
     */
    private static void show(final Activity activity, final String text, final int duration) {
        // `runOnUiThread` runs the toast at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, duration).show();
            }
        });
    }
}
