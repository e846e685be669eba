package flipboard.activities;

import flipboard.contentdrawer.Account;
import flipboard.contentdrawer.User;
import flipboard.gui.ContentDrawerView;

class ContentDrawerAccountUpdateRunnable implements Runnable {
    private final ContentDrawerEventListener listener;
    private final Object object;

    ContentDrawerAccountUpdateRunnable(ContentDrawerEventListener contentDrawerEventListener, Object obj) {
        this.listener = contentDrawerEventListener;
        this.object = obj;
    }

    public final void run() {
        // object must be a User with a "flipboard" account; a missing account throws
        // NullPointerException on the next line.
        Account account = ((User) this.object).getAccount("flipboard");
        ((ContentDrawerView) this.listener.activity.flipper.getChildAt(0)).setAvatar(account.name, account.screenName, account.image);
    }
}
