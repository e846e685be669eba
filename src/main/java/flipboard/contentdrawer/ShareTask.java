package flipboard.contentdrawer;

import flipboard.data.Converter;
import flipboard.model.Account;

/**
 * Shares to a service account, in the background.
 */
public final class ShareTask {
    final FlapClient client;
    final User user;
    Account account;
    Converter data;
    ActionCallback callback;

    ShareTask(FlapClient client, User user) {
        this.client = client;
        this.user = user;
    }

    final ShareTask share(Account account, Converter data, ActionCallback callback) {
        this.account = account;
        this.data = data;
        this.callback = callback;
        return this;
    }
}
