/*
 * Click listener that opens the drop-down list of ReportIssueActivity's email field.
 */
package flipboard.activities;

import android.view.View;

/**
 * A tap on the email field opens the addresses used before.
 */
final class ShowDropdownListener implements View.OnClickListener {
    final ReportIssueActivity activity;

    ShowDropdownListener(ReportIssueActivity activity) {
        this.activity = activity;
    }

    /**
     * Every tap on the field opens the list again, whatever the field holds.
     */
    @Override
    public final void onClick(View view) {
        this.activity.emailEdit.showDropDown();
    }
}
