/*
 * Dialog button listener that sends the report from ReportIssueActivity.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * The send button of the confirmation: sends the report.
 */
final class SendConfirmListener implements DialogInterface.OnClickListener {
    final ReportIssueActivity activity;

    SendConfirmListener(ReportIssueActivity activity) {
        this.activity = activity;
    }

    /**
     * The pressed button is not checked, and sendIssue is called with null.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.sendIssue(null);
    }
}
