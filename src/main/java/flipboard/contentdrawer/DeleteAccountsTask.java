/*
 * Database task that removes a batch of accounts. For each account in the list, in order, it
 * deletes the row with that id, drops the account from owner.accounts by its key, and then
 * dispatches ACCOUNT_REMOVED, so listeners see the account already gone from memory.
 */
package flipboard.contentdrawer;

import java.util.Iterator;
import java.util.List;

final class DeleteAccountsTask extends DatabaseTask {
    final User owner;
    final List removedAccounts;

    DeleteAccountsTask(User user, List accounts) {
        this.owner = user;
        this.removedAccounts = accounts;
    }

    @Override
    public final void execute() {
        List accounts = removedAccounts;
        Iterator iterator = accounts.iterator();

        while(iterator.hasNext()) {
            Account account = (Account)iterator.next();
            this.delete("id = ?", new String[]{String.valueOf(account.id)});
            owner.accounts.remove(account.getKey());
            owner.dispatchEvent(SyncStatus.ACCOUNT_REMOVED, account);
        }

    }
}
