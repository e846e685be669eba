package flipboard.contentdrawer;

import flipboard.model.Account;

/**
 * Signs the user in to a service with a name and password.
 */
public final class LoginTask {
    final FlapClient client;
    final User user;
    final Account account;
    String email;
    String password;
    ErrorCallback callback;

    LoginTask(FlapClient client, User user, Account account) {
        this.client = client;
        this.user = user;
        this.account = account;
    }

    final LoginTask login(String email, String password, ErrorCallback callback) {
        this.email = email;
        this.password = password;
        this.callback = callback;
        return this;
    }
}
