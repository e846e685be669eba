/*
 * Dialog button handler shown once a report has gone out; any button closes ReportIssueActivity,
 * the same step DiscardListener takes for a dropped report.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * The report was sent: OK closes the form.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ReportIssueActivity activity;

    ExitConfirmListener(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
