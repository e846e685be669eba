package flipboard.activities;

import flipboard.data.Converter;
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
        // The result is ignored if the current section changed since the fetch began.
        if (this.callback.request == this.callback.activity.currentSection) {
            ComposeActivity.access$1200(this.callback.activity);
            Map sections = new HashMap();
            // Targets are chosen only when the list is non-empty and access$600 holds for this
            // account.
            if (this.response.targets != null && this.response.targets.size() > 0 && ComposeActivity.access$600(this.callback.activity, this.callback.shareTarget)) {
                for (ShareTarget section : this.response.targets) {
                    // Preselected targets are collected. An account without multipleShareTargets
                    // keeps only the first.
                    if (section.preselected) {
                        sections.put(Converter.asString(section.remoteId), section.getTitle());
                        if (!this.callback.shareTarget.multipleShareTargets) {
                            break;
                        }
                    }
                }
                // With nothing preselected, the first target becomes the default.
                if (sections.size() == 0) {
                    ShareTarget section2 = this.response.targets.get(0);
                    sections.put(Converter.asString(section2.remoteId), section2.getTitle());
                }
            }
            // An empty map is still passed on to access$400 after access$1300.
            if (sections.isEmpty()) {
                ComposeActivity.composeLog.warning("unable to fetch share targets for %s: %s", this.callback.shareTarget.getName(), this.response);
                ComposeActivity.access$1300(this.callback.activity);
            }
            ComposeActivity.access$400(this.callback.activity, this.callback.activity.currentSection, sections);
        }
    }
}
