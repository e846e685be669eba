/*
 * Database task that makes sure a userstate row exists for owner.uid: it queries for the uid and
 * inserts a row holding just the uid only when no row comes back.
 */
package flipboard.contentdrawer;

import android.content.ContentValues;

final class EnsureUserRowTask extends DatabaseTask {
    final User owner;

    EnsureUserRowTask(User user) {
        this.owner = user;
    }

    @Override
    public final void execute() {
        this.query("select uid from userstate where uid = ?", owner.uid);
        if(!cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("uid", owner.uid);
            this.insert(values);
        }
    }
}
