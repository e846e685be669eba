/*
 * Runnable that closes a popup and opens the section built from an ItemLink.
 */
package flipboard.activities;

import flipboard.contentdrawer.Section;
import flipboard.gui.AdCallback;
import flipboard.model.ItemLink;

/**
 * Closes the author popup and opens the section the link names.
 */
final class ShareAdListener implements Runnable {
    final FeedActivity activity;
    final AdCallback popup;
    final ItemLink link;

    ShareAdListener(FeedActivity activity, AdCallback popup, ItemLink link) {
        this.activity = activity;
        this.popup = popup;
        this.link = link;
    }

    /**
     * The popup is dismissed before openSection, so it does not stay over the section that opens.
     */
    @Override
    public final void run() {
        this.popup.dismiss();
        this.activity.openSection(new Section(this.link));
    }
}
