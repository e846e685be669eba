/*
 * Dialog button listener that, once confirmed, asks the base instance to follow for the user, item
 * and section given at construction.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.User;
import flipboard.model.ServiceInfo;
import flipboard.model.FeedItem;

/**
 * Confirms the curator's subscribe or invite: follows the item's author.
 */
final class SubscribeConfirmListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final User user;
    final FeedItem item;
    /**
     * Captured when the dialog is built, so the follow uses that section even if the screen's
     * section changes before the tap.
     */
    final Section section;

    SubscribeConfirmListener(FeedActivity activity, User user, FeedItem item, Section section, ServiceInfo account) {
        this.activity = activity;
        this.user = user;
        this.item = item;
        this.section = section;
    }

    /**
     * The pressed button is not checked; the result of follow goes to an ItemActionCallback for
     * this activity.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.flipboardManager.getBaseInstance().follow(this.user, this.item, this.section, new ItemActionCallback(this.activity));
    }
}
