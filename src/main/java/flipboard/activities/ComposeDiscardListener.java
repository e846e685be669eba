/*
 * Button handler that discards the compose draft whichever button index it receives.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class ComposeDiscardListener implements DialogInterface.OnClickListener {
    final ComposeActivity activity;

    ComposeDiscardListener(ComposeActivity composeActivity) {
        activity = composeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ComposeActivity.discardDraft(activity);
    }
}
