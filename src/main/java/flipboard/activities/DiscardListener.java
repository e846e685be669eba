/*
 * Dialog button handler for the issue report form: whichever button it is attached to, it closes
 * ReportIssueActivity without sending anything.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * The report is dropped and the form closed.
 */
final class DiscardListener implements DialogInterface.OnClickListener {
    final ReportIssueActivity activity;

    DiscardListener(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
