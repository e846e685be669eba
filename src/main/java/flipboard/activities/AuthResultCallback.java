/*
 * Receives the outcome of a service sign-in started from ServiceLoginActivity and decides where
 * the user goes next. It reads the activity's serviceName and viewSectionAfterSuccess fields.
 */
package flipboard.activities;

import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.SyncCallback;
import flipboard.data.Text;
import flipboard.gui.Toaster;

/**
 * End of a sign-in to a service: its section opens, unless the caller asked otherwise, and the
 * sign-in screen closes; a refused sign-in shows why.
 */
final class AuthResultCallback implements SyncCallback {
    final ServiceLoginActivity activity;

    AuthResultCallback(ServiceLoginActivity serviceLoginActivity) {
        activity = serviceLoginActivity;
    }

    @Override
    public final void onSuccess(Object account) {
        if (activity.viewSectionAfterSuccess) {
            // If the user has no section for this service yet, a new one is built with the service
            // name as both its id and its service, and its title comes from the service's display
            // name.
            Section section = activity.flipboardManager.getUser().getSection(activity.serviceName);
            if (section == null) {
                section = new Section(activity.serviceName, activity.flipboardManager.getServiceInfo(Text.valueOf(activity.serviceName)).getDisplayName(), activity.serviceName, null);
            }
            activity.startActivity(section.createIntent(activity));
        }
        // The login screen closes on both success and error, so the user never goes back to it.
        activity.finish();
    }

    @Override
    public final void onError(String message) {
        Toaster.showError(activity, message);
        activity.finish();
    }
}
