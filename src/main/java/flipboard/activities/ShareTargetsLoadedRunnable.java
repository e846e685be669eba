/*
 * Applies a fetched share-target list on the main thread. It picks which targets start selected,
 * as a map from remote id text to title, and hands that map to setShareTargets for the current
 * account. An empty result is also logged and shown as a failure.
 */
package flipboard.activities;

import flipboard.data.Text;
import flipboard.model.ShareTarget;
import flipboard.model.ShareTargetResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ShareTargetsLoadedRunnable implements Runnable {
    private final ShareTargetsCallback callback;
    private final ShareTargetResponse response;

    ShareTargetsLoadedRunnable(ShareTargetsCallback shareTargetsCallback, ShareTargetResponse targetResponse) {
        this.callback = shareTargetsCallback;
        this.response = targetResponse;
    }

    public final void run() {
        // The result is ignored if the current account changed since the fetch began.
        if (this.callback.account == this.callback.activity.currentAccount) {
            ComposeActivity.hideTargetsProgress(this.callback.activity);
            Map targets = new HashMap();
            // Targets are chosen only when the list is non-empty and sharesToTargets holds for this
            // account.
            if (this.response.targets != null && this.response.targets.size() > 0 && ComposeActivity.sharesToTargets(this.callback.activity, this.callback.service)) {
                // Preselected targets are collected, and a service without multiple targets stops
                // at the first one. With A and B preselected, the map holds A alone in that case,
                // or both A and B otherwise.
                for (ShareTarget target : this.response.targets) {
                    if (target.preselected) {
                        targets.put(Text.asString(target.remoteId), target.getTitle());
                        if (!this.callback.service.multipleShareTargets) {
                            break;
                        }
                    }
                }
                // When nothing was preselected the first target is used, so a non-empty list
                // always yields at least one entry here.
                if (targets.size() == 0) {
                    ShareTarget first = this.response.targets.get(0);
                    targets.put(Text.asString(first.remoteId), first.getTitle());
                }
            }
            // An empty map is still passed on to setShareTargets after showTargetsFailed.
            if (targets.isEmpty()) {
                ComposeActivity.composeLog.warning("unable to fetch share targets for %s: %s", this.callback.service.getName(), this.response);
                ComposeActivity.showTargetsFailed(this.callback.activity);
            }
            ComposeActivity.setShareTargets(this.callback.activity, this.callback.activity.currentAccount, targets);
        }
    }
}
