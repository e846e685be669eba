/*
 * Runs after the server is asked to unlink a service. On success it removes the user's local
 * account for that service; on failure it only logs a warning and keeps the account.
 */
package flipboard.contentdrawer;

import java.util.Collections;

import flipboard.b.ApiResponse;

/**
 * Once the server has unlinked the service, the user's account on it is removed.
 */
final class UnlinkAccountCallback implements ApiCallback {
    final User user;
    final String service;

    UnlinkAccountCallback(User user, String service) {
        this.user = user;
        this.service = service;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        Account account = user.getAccount(service);
        // If the user has no local account for the service, there is nothing to remove and nothing
        // changes.
        if (account != null) {
            user.removeAccounts(Collections.singletonList(account));
        }
    }

    @Override
    public final void onFailure(String message) {
        User.log.warn("failed to unlink %s: %s", service, message);
    }
}
