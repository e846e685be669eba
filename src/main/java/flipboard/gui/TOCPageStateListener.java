/*
 * Event listener that switches a TOC page's title between the offline text and its section and
 * item counts.
 */
package flipboard.gui;

import flipboard.app.R;
import flipboard.util.EventListener;

/**
 * Connectivity events: offline, the page's title says so instead of its counts.
 */
final class TOCPageStateListener implements EventListener {
    final TOCPage page;

    TOCPageStateListener(TOCPage page) {
        this.page = page;
    }

    @Override
    public final void onEvent(Object sender, final Object event, Object arg) {
        // The update is posted to the page's view queue, so the title changes on the thread that
        // owns the view, whatever thread sent the event.
        page.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable runs later, so it checks again that the title view exists.
                if (page.titleView == null) {
                    return;
                }
                // Only `Boolean.FALSE` means offline. True, null or any other value restores the
                // counts stored on the page.
                if (Boolean.FALSE.equals(event)) {
                    page.titleView.setText(R.string.no_network_connection);
                } else {
                    page.setCounts(page.sectionCount, page.itemCount);
                }
            }
        });
    }
}
