/*
 * Database task that writes owner.lastRefreshTime to the row for owner.uid in whole seconds, so
 * 1500 ms becomes 1. No row is inserted if none matches.
 */
package flipboard.contentdrawer;

import android.content.ContentValues;

final class SaveLastRefreshTask extends DatabaseTask {
    final User owner;

    SaveLastRefreshTask(User user) {
        this.owner = user;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        values.put("lastRefresh", Long.valueOf(owner.lastRefreshTime / 1000L));
        this.update(values, "uid = ?", new String[]{owner.uid});
    }
}
