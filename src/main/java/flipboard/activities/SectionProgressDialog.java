/*
 * Progress dialog for the section lookup that closes SectionActivity when cancelled.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.gui.ActionDialog;

/**
 * Shown while a shared link's section is looked up. Cancelling it leaves the screen.
 */
final class SectionProgressDialog extends ActionDialog {
    final SectionActivity activity;

    SectionProgressDialog(SectionActivity sectionActivity, Activity ownerActivity, String message) {
        super(ownerActivity, message);
        activity = sectionActivity;
    }

    /**
     * Finishing here keeps the screen from staying open with no section after the user gives up.
     */
    @Override
    public final void onCancelled() {
        activity.finish();
    }
}
