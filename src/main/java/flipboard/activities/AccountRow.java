/*
 * One row type serves both levels of the account chooser. Which constructor was used decides which
 * of the two row fields is filled.
 */
package flipboard.activities;

import flipboard.contentdrawer.Account;
import flipboard.model.ServiceInfo;
import flipboard.model.ShareTarget;

/**
 * A row of the account chooser: an account the user can share with (header), or, on a service's
 * page, one of its share targets (entry). service is the account's service in both.
 */
final class AccountRow {
    final Account header;
    final ShareTarget entry;
    final ServiceInfo service;

    AccountRow(Account account, ServiceInfo accountService) {
        header = account;
        // Exactly one of header and entry is non-null, which tells the two row kinds apart.
        entry = null;
        service = accountService;
    }

    AccountRow(ShareTarget target, ServiceInfo accountService) {
        header = null;
        entry = target;
        service = accountService;
    }
}
