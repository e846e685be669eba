/*
 * Makes sure the config is loaded, on a background thread, before moving on to the next activity.
 * If the config is already loaded it goes straight on, and with no network it shows an error.
 * Otherwise it shows a loading dialog and waits until the config arrives, the app is ready, the
 * user cancels or 30 seconds pass. It then closes the dialog and either proceeds or reports the
 * failure. UI work is posted to the main thread; only the wait runs here.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;

import flipboard.app.R;
import flipboard.io.Connectivity;
import flipboard.service.ConfigLoader;
import flipboard.contentdrawer.MainApp;

import java.util.concurrent.atomic.AtomicReference;

final class ConfigLoaderThread extends Thread
{

    ConfigLoaderThread(InitialConfigLoadActivity initialconfigloadactivity, ConfigLoader configloader, MainApp mainapp, Intent nextIntent)
    {
        activity = initialconfigloadactivity;
        loader = configloader;
        app = mainapp;
        intent = nextIntent;
    }

    @Override
    public final void run()
    {
        if (!loader.isLoaded())
        {
            if (!Connectivity.instance.isConnected())
            {
                InitialConfigLoadActivity.showErrorDialog(activity, R.string.no_network_message);
                return;
            }
            // The dialog is created on the main thread and handed back through dialogRef; it is
            // closed on the main thread too, after the task that shows it has run.
            final AtomicReference dialogRef = new AtomicReference();
            app.runOnMainThread(new ConfigLoaderDialogTask(this, dialogRef));
            long now;
            long deadline;
            try
            {
                // wait up to 30 seconds for the config, checking every 4 seconds
                now = System.currentTimeMillis();
                deadline = 30000L + now;
                // The clock is read again after each wait, so an early wake-up, such as the notify
                // from the cancel path, just leads to a fresh check of all four conditions.
                for (; !activity.cancelled && !loader.isLoaded() && !app.isReady() && now < deadline; now = System.currentTimeMillis())
                {
                    loader.waitUntil(now + 4000L);
                }

            }
            catch (InterruptedException interruptedexception) { }
            app.runOnMainThread(new Runnable() {
                @Override
                public void run()
                {
                    if (dialogRef.get() != null)
                    {
                        activity.closeDialog((DialogInterface)dialogRef.get());
                        dialogRef.set(null);
                    }
                }
            });
            // A loaded config wins even after a cancel or a timeout. Otherwise the unavailable
            // message is shown when app.isReady() is true, and the load-failed message when it is
            // false.
            if (!loader.isLoaded())
            {
                int i;
                if (app.isReady())
                {
                    i = R.string.unavailable_message;
                } else
                {
                    i = R.string.config_load_failed_message;
                }
                InitialConfigLoadActivity.showErrorDialog(activity, i);
                return;
            }
        }
        InitialConfigLoadActivity.startNextActivity(activity, intent);
    }

    final InitialConfigLoadActivity activity;
    final Intent intent;
    final MainApp app;
    final ConfigLoader loader;
}
