/*
 * Returns the compose screen to its starting state and refreshes the link preview.
 */
package flipboard.activities;

/**
 * Clears the compose text and restores the original link.
 */
final class ComposeResetRunnable implements Runnable {
    final ComposeActivity activity;

    ComposeResetRunnable(ComposeActivity composeActivity) {
        activity = composeActivity;
    }

    @Override
    public final void run() {
        activity.composeText.setText("");
        // If ComposeTextWatcher is attached, setText("") triggers it and marks the text edited;
        // clearing the flag after the clear undoes that.
        activity.textEdited = false;
        activity.linkUrl = activity.referenceLink;
        activity.updateLinkPreview();
    }
}
