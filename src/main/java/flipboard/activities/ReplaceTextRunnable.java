/*
 * Replaces every literal occurrence of one string in the compose text with another on the main
 * thread, e.g. a local file URL with its uploaded URL.
 */
package flipboard.activities;

class ReplaceTextRunnable implements Runnable {
    private final ComposeRequestCallback parent;
    private final String to;
    private final String from;

    ReplaceTextRunnable(ComposeRequestCallback composeRequestCallback, String str, String str2) {
        this.parent = composeRequestCallback;
        this.from = str;
        this.to = str2;
    }

    public final void run() {
        this.parent.activity.composeText.setText(String.valueOf(this.parent.activity.composeText.getText()).replace(this.from, this.to));
    }
}
