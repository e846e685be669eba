/*
 * Database task that stores an account for owner. It updates the existing row when owner.accounts
 * already holds an account with the same key, and inserts a new row otherwise. Before writing, the
 * metadata is merged with the stored account's. If every field then matches the stored account,
 * the task returns without writing, replacing or notifying. Otherwise the in-memory map is
 * updated, ACCOUNT_ADDED is dispatched and the account's sections are refreshed, for updates and
 * inserts alike.
 */
package flipboard.contentdrawer;

import android.content.ContentValues;

import flipboard.io.FieldMap;
import flipboard.util.Logger;
import flipboard.util.ObjectUtil;

final class SaveAccountTask extends DatabaseTask {
    final User owner;
    final Account account;

    SaveAccountTask(User user, Account newAccount) {
        this.owner = user;
        this.account = newAccount;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        Account existing = (Account)owner.accounts.get(account.getKey());
        if(existing != null) {
            // new metadata values override the stored ones
            FieldMap merged = new FieldMap();
            merged.putAll(existing.store.getValues());
            merged.putAll(account.store.getValues());
            account.store.setValues(merged);
        }

        values.put("uid", owner.uid);
        values.put("service", account.service);
        values.put("serviceId", account.serviceId);
        values.put("name", account.name);
        values.put("screenName", account.screenName);
        values.put("email", account.email);
        values.put("image", account.image);
        values.put("profile", account.profile);
        values.put("metaData", account.store.encode());
        if(existing != null) {
            // The incoming account takes over the stored row id so that later updates and deletes
            // hit the same row.
            account.id = existing.id;
            boolean unchanged = ObjectUtil.equal(existing.service, account.service)
                    && ObjectUtil.equal(existing.serviceId, account.serviceId)
                    && ObjectUtil.equal(existing.name, account.name)
                    && ObjectUtil.equal(existing.screenName, account.screenName)
                    && ObjectUtil.equal(existing.email, account.email)
                    && ObjectUtil.equal(existing.image, account.image)
                    && ObjectUtil.equal(existing.profile, account.profile)
                    && ObjectUtil.equal(existing.store, account.store);
            if(unchanged) {
                return;
            }
            this.update(values, "id = ?", new String[]{String.valueOf(existing.id)});
            owner.accounts.put(account.getKey(), account);
        } else {
            // The id returned by insert is kept even when it is negative, and the account is put
            // in the map either way.
            account.id = this.insert(values);
            if(account.id >= 0L) {
                Logger logger = User.log;
                Object[] args = new Object[]{account};
            }

            owner.accounts.put(account.getKey(), account);
        }

        owner.dispatchEvent(SyncStatus.ACCOUNT_ADDED, account);
        owner.refreshAccountSections(account);
    }
}
