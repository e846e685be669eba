/*
 * Holds a cover page and a string, and when run puts that string into the page's storyText view;
 * the caller chooses the thread it runs on.
 */
package flipboard.gui;

final class CoverStoryTextUpdater implements Runnable {
    final TOCCoverPage page;
    final String text;

    CoverStoryTextUpdater(TOCCoverPage page, String text) {
        this.page = page;
        this.text = text;
    }

    @Override
    public final void run() {
        page.storyText.setText(text);
    }
}
