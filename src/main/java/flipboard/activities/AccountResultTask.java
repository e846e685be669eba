/*
 * Runs on the main thread with a share-target response and turns each target into an entry row of
 * the callback's list.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.model.ShareTarget;
import flipboard.model.ShareTargetResponse;

/**
 * Puts a service's share targets on its page; the empty view, without its progress indicator,
 * says when there are none.
 */
final class AccountResultTask implements Runnable {
    final AccountActionCallback callback;
    final ShareTargetResponse response;

    AccountResultTask(AccountActionCallback actionCallback, ShareTargetResponse targets) {
        callback = actionCallback;
        response = targets;
    }

    @Override
    public final void run() {
        callback.view.setVisibility(View.GONE);
        // The "none" text is set every time. By the class comment it shows only while the list is
        // empty, so it is harmless when targets follow.
        callback.label.setText(R.string.no_share_targets);
        // response.targets must not be null. Every row gets callback.account as its service,
        // whichever target it holds.
        for (ShareTarget target : response.targets) {
            callback.parent.add(new AccountRow(target, callback.account));
        }
    }
}
