/*
 * Event listener that rebinds a TOC page's author header when an account is added or removed.
 */
package flipboard.gui;

import flipboard.contentdrawer.SyncStatus;
import flipboard.contentdrawer.User;
import flipboard.util.EventListener;

/**
 * A linked or removed account shows at once in the page's header.
 */
final class TOCPageUserObserver implements EventListener {
    final TOCPage page;

    TOCPageUserObserver(TOCPage page) {
        this.page = page;
    }

    @Override
    public final void onEvent(final Object sender, Object event, Object arg) {
        // All other events are ignored, so other changes to the user do not redraw the header.
        if (event == SyncStatus.ACCOUNT_ADDED || event == SyncStatus.ACCOUNT_REMOVED) {
            page.post(new Runnable() {
                @Override
                public void run() {
                    // The sender of these events must be a `User`; it is cast here on the page's
                    // view queue.
                    page.bindAuthor((User) sender);
                }
            });
        }
    }
}
