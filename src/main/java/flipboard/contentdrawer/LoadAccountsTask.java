/*
 * Database task that reads every account row stored for owner.uid and puts each one into
 * owner.accounts under its getKey() value. Columns are copied onto the Account field by field, and
 * the metaData blob is decoded into the account's store.
 */
package flipboard.contentdrawer;

final class LoadAccountsTask extends DatabaseTask {
    final User owner;

    LoadAccountsTask(User user) {
        this.owner = user;
    }

    @Override
    public final void execute() {
        this.query("SELECT * FROM ACCOUNTS where uid = ?", owner.uid);

        while(cursor.moveToNext()) {
            // The row id becomes the Account id, which the delete and save tasks use to match
            // rows.
            Account account = new Account(this.getLong("id"));
            account.service = this.getString("service");
            account.serviceId = this.getString("serviceId");
            account.name = this.getString("name");
            account.screenName = this.getString("screenName");
            account.email = this.getString("email");
            account.image = this.getString("image");
            account.profile = this.getString("profile");
            account.store.decode(this.getBlob("metaData"));
            owner.accounts.put(account.getKey(), account);
        }

    }
}
