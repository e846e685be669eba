/*
 * Click listener that replaces the service sign-in screen with the account creation form.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;

/**
 * The only sign-up the app offers is its own: the form opens in place of the sign-in.
 */
final class SignupClickListener implements View.OnClickListener {
    final ServiceLoginActivity activity;

    SignupClickListener(ServiceLoginActivity serviceLoginActivity) {
        activity = serviceLoginActivity;
    }

    /**
     * The sign-in screen finishes after starting the form, so going back from the form does not
     * return to it.
     */
    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, CreateAccountActivity.class));
        activity.finish();
    }
}
