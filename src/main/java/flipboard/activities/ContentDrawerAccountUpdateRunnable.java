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
        // object must be a User; one without a "flipboard" account, as after signing out, leaves
        // the header as it is.
        Account account = ((User) this.object).getAccount("flipboard");
        if (account != null)
            ((ContentDrawerView) this.listener.activity.flipper.getChildAt(0)).setAvatar(account.name, account.screenName, account.image);
    }
}
