/*
 * Tracks a batch of total uploads and reacts to each result. Every success posts a main-thread
 * replacement of its local URL by the returned URL in the compose text, and also swaps the link
 * URL when it matches. When successes plus failures reach total, the pending dialog closes, and
 * any failure shows one error toast. After cancel, later results are ignored entirely.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.R;
import flipboard.contentdrawer.UploadListener;
import flipboard.gui.Toaster;
import flipboard.b.ApiResponse;

class ComposeRequestCallback implements UploadListener {
    final ComposeActivity activity;
    private boolean cancelled;
    private int errorCount;
    private int successCount;
    final int total;

    ComposeRequestCallback(ComposeActivity composeActivity, int i) {
        this.activity = composeActivity;
        this.total = i;
        this.cancelled = false;
        this.successCount = 0;
        this.errorCount = 0;
    }

    @Override
	public final synchronized void cancel() {
        this.cancelled = true;
    }

    @Override
	public synchronized void onSuccess(ApiResponse response) {
        if (!this.cancelled) {
            this.successCount++;
            String localUrl = response.getObject("meta").getString("url");
            String flipboardUrl = response.getString("result");
            this.activity.manager.runOnMainThread(new ReplaceTextRunnable(this, localUrl, flipboardUrl));
            // The comparison uses the local URL before the swap, so the preview refreshes only
            // when the uploaded file was the link.
            if (localUrl.equals(this.activity.linkUrl)) {
                this.activity.linkUrl = flipboardUrl;
                this.activity.manager.runOnMainThread(new ComposeRefreshRunnable(this));
            }
            checkAllDone();
        }
    }

    @Override
	public synchronized void onFailure(String errorMessage) {
        if (!this.cancelled) {
            this.errorCount++;
            checkAllDone();
        }
    }

    private void checkAllDone() {
        // This is exact equality: with total 3, two successes and one failure close the dialog and
        // show the toast.
        if (this.successCount + this.errorCount == this.total) {
            this.activity.closeDialog((DialogInterface) this.activity.pendingDialog);
            if (this.errorCount > 0) {
                Toaster.showError(this.activity, this.activity.getString(R.string.upload_failed));
            }
        }
    }
}
