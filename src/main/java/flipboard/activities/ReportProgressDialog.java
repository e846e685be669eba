/*
 * ActionDialog that only passes the activity and message string resource on to its parent.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.gui.ActionDialog;

/**
 * Shown while the report is being sent.
 */
final class ReportProgressDialog extends ActionDialog {
    ReportProgressDialog(ReportIssueActivity owner, Activity activity, int messageId) {
        super(activity, messageId);
    }
}
