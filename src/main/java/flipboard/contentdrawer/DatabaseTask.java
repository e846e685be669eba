/*
 * A subclass implements execute using query, insert, update and delete against the db and table
 * fields, which the runner fills before execute. The getters read columns of the cursor's current
 * row and also serve as its SavedState view. Only one cursor is open at a time: each query closes
 * the previous one, and close releases the last.
 */
package flipboard.contentdrawer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Work on one table, run by MainApp.runInTransaction inside a transaction on the caller's
 * thread. The table is the one named to the runner; the current row of the last query is read by
 * column name.
 */
public abstract class DatabaseTask implements SavedState {
    SQLiteDatabase db;
    String table;
    protected Cursor cursor;

    public abstract void execute();

    protected final void query(String sql, String... args) {
        // A new query replaces the cursor, so the getters always read from the latest query.
        if (cursor != null) {
            cursor.close();
        }
        // The cursor starts before its first row, so callers must move it before any getter reads.
        cursor = db.rawQuery(sql, args);
    }

    /**
     * Returns the new row id, -1 on failure.
     */
    protected final int insert(ContentValues values) {
        // SQLite's long row id is cast to int here.
        return (int) db.insert(table, null, values);
    }

    /**
     * True when some row was changed.
     */
    protected final boolean update(ContentValues values, String where, String[] args) {
        return db.update(table, values, where, args) > 0;
    }

    protected final void delete(String where, String[] args) {
        // The count of deleted rows is discarded.
        db.delete(table, where, args);
    }

    @Override
    public final String getString(String name) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column, so a
        // misspelled name fails at once instead of reading column -1.
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    public final long getLong(String name) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(name));
    }

    @Override
    public final int getInt(String name) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(name));
    }

    @Override
    public final boolean getBoolean(String name) {
        // Booleans are stored as integers: 0 is false, and any other value, such as 1 or -1, is
        // true.
        return getInt(name) != 0;
    }

    public final byte[] getBlob(String name) {
        return cursor.getBlob(cursor.getColumnIndexOrThrow(name));
    }

    @Override
    public final byte[] getBytes(String name) {
        return getBlob(name);
    }

    /**
     * A second call does nothing, since the field is cleared.
     */
    final void close() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
