/*
 * Maps UploadStatus events from MainApp to work posted on the main thread: SuccessRunnable for
 * SUCCEEDED, FailureRunnable for either failure status. Any other status is ignored.
 */
package flipboard.activities;

import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.UploadStatus;
import flipboard.util.EventListener;

final class TaskResultListener implements EventListener {
    final UpdateAccountClickListener owner;

    TaskResultListener(UpdateAccountClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onEvent(Object observable, Object data, Object extra) {
        final MainApp main = (MainApp) observable;
        final UploadStatus status = (UploadStatus) data;
        switch (status) {
            case SUCCEEDED: {
                main.runOnMainThread(new SuccessRunnable(this));
                break;
            }

            case FAILED_WITH_MESSAGE:
            case FAILED: {
                // For failures the third event argument carries the message, which may be null.
                final String message = (String) extra;
                main.runOnMainThread(new FailureRunnable(this, message, status));
                break;
            }
        }
    }
}
