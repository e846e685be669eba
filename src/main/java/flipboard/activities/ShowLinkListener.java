/*
 * Runnable that asks the user object to mute its item.
 */
package flipboard.activities;

import flipboard.contentdrawer.User;
import flipboard.model.ServiceInfo;
import flipboard.model.FeedItem;

/**
 * Mutes the item's author in every section.
 */
final class ShowLinkListener implements Runnable {
    final FeedItem item;
    final User user;

    ShowLinkListener(FeedActivity activity, FeedItem item, ServiceInfo account, User user) {
        this.item = item;
        this.user = user;
    }

    /**
     * muteItem gets null as its second argument; the activity and account given to the constructor
     * are not kept.
     */
    @Override
    public final void run() {
        this.user.muteItem(this.item, null);
    }
}
