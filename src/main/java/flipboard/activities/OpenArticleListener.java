/*
 * Runnable that asks FeedActivity to confirm an action for an item and account before doing it.
 */
package flipboard.activities;

import flipboard.contentdrawer.Account;
import flipboard.model.FeedItem;

/**
 * The curator's action (subscribe or invite): asks for confirmation first.
 */
final class OpenArticleListener implements Runnable {
    final FeedActivity activity;
    final FeedItem item;
    final Account account;

    OpenArticleListener(FeedActivity activity, FeedItem item, Account account) {
        this.activity = activity;
        this.item = item;
        this.account = account;
    }

    /**
     * currentSection is read when the action runs, not when the listener is built, so the
     * confirmation uses the section shown at that moment.
     */
    @Override
    public final void run() {
        this.activity.showConfirmDialog(this.item, this.account, this.activity.currentSection);
    }
}
