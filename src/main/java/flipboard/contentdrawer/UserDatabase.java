/*
 * Creates the SQLite schema in user.db at version 1: one state row per user, plus account and
 * section rows. Each table has a uid column, so several users' rows can share one file. Column
 * order and names here are what queries elsewhere rely on.
 */
package flipboard.contentdrawer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of users' state, accounts and sections. The legacy section columns stay because
 * older rows are read from them and the section query names them.
 */
final class UserDatabase extends SQLiteOpenHelper {

    UserDatabase(Context context) {
        super(context, "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the primary key, so each user has one state row; syncNeeded and lastRefresh start
        // at 0.
        db.execSQL("CREATE TABLE userstate (uid TEXT PRIMARY KEY, state BLOB, syncNeeded INTEGER DEFAULT 0, lastRefresh INTEGER DEFAULT 0)");
        // Accounts get an autoincrement id and are tied to their user only through uid.
        db.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, service TEXT, serviceId TEXT, name TEXT, "
                + "screenName TEXT, email TEXT, image TEXT, profile TEXT, metaData BLOB)");
        db.execSQL("CREATE TABLE sections (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, pos INTEGER, descriptor BLOB, metaData BLOB, "
                + "tocItem BLOB, items BLOB, sectionId TEXT, title TEXT, service TEXT, image TEXT, remoteId TEXT, unreadRemoteId TEXT, private INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
