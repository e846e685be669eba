/*
 * Checks the device and setup and warns about the first problem found, in a fixed order: a
 * non-China build used in China, a screen over 7.5 inches, a device the application reports as not
 * capable, and isModernYear returning false. Each check is skipped when the activity's
 * shouldShowWarning refuses that key. A warning that is shown is also sent as an incompatible
 * analytics event with its reason. Unless the check was already marked, the manager is told it has
 * finished.
 */
package flipboard.activities;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.AlertBuilder;
import flipboard.a.Analytics;
import flipboard.data.Text;
import flipboard.contentdrawer.MainApp;

final class FlipboardCompatChecker    implements Runnable
{

    FlipboardCompatChecker(FlipboardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // This return skips onCompatibilityChecked, so the manager is only notified by a run that
        // goes on to do the checks.
        if (FlipboardActivity.compatibilityChecked)
        {
            return;
        }
        // The mark is made before any check, so a run that finds a problem and a run that finds
        // none mark it alike.
        FlipboardActivity.markCompatibilityChecked();
        AlertBuilder alertbuilder;
        if (!MainApp.isChinaBuild && MainApp.instance.isInChina() && activity.shouldShowWarning("china"))
        {
            alertbuilder = new AlertBuilder(activity);
            String s = activity.getResources().getString(R.string.china_not_optimized_message);
            Text url = MainApp.instance.getConfig().downloadUrl;
            // With a download URL the alert gets a Download and a Cancel button, and the message
            // gains the download prompt; without one it has only OK.
            if (url != null)
            {
                s = (new StringBuilder(String.valueOf(s))).append(" ").append(activity.getResources().getString(R.string.china_download_prompt)).toString();
                alertbuilder.setPositiveButton("Download", new ChinaDownloadClickListener(this, url));
                alertbuilder.setNegativeButton(R.string.cancel, null);
            } else
            {
                alertbuilder.setPositiveButton(R.string.ok, null);
            }
            alertbuilder.setMessage(s);
            activity.showAlert(alertbuilder);
            Analytics analytics = new Analytics("incompatible");
            analytics.set("reason", "not optimized for china");
            analytics.submit();
        } else
        if (FlipboardApplication.instance.getScreenInches() > 7.5F && activity.shouldShowWarning("screen"))
        {
            alertbuilder = new AlertBuilder(activity);
            alertbuilder.setPositiveButton(R.string.ok, null);
            alertbuilder.setMessage(R.string.screen_too_big_message);
            activity.showAlert(alertbuilder);
            Analytics analytics = new Analytics("incompatible");
            analytics.set("reason", "screen is too big");
            analytics.submit();
        } else
        if (!FlipboardApplication.instance.isDeviceCapable() && activity.shouldShowWarning("compat"))
        {
            alertbuilder = new AlertBuilder(activity);
            alertbuilder.setPositiveButton(R.string.ok, null);
            alertbuilder.setMessage(R.string.device_not_compatible_message);
            activity.showAlert(alertbuilder);
            Analytics analytics = new Analytics("incompatible");
            analytics.set("reason", "not compatible");
            analytics.submit();
        } else
        if (!FlipboardApplication.isModernYear() && activity.shouldShowWarning("date"))
        {
            alertbuilder = new AlertBuilder(activity);
            alertbuilder.setPositiveButton(R.string.ok, null);
            alertbuilder.setMessage(R.string.date_not_set_message);
            activity.showAlert(alertbuilder);
            Analytics analytics = new Analytics("incompatible");
            analytics.set("reason", "date not set");
            analytics.submit();
        }
        activity.manager.onCompatibilityChecked();
    }

    final FlipboardActivity activity;
}
