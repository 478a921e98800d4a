// Replacement for SQLCipher's SQLiteOpenHelper, over Android's own android.database.sqlite.
// It does NOT encrypt: the passphrase is taken and ignored.
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    /** Creates the databases directory and the file when missing, then creates or upgrades. */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null && database.db.isOpen()) {
            return database;
        }
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        database = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
        int current = database.getVersion();
        if (current < version) {
            if (current == 0) {
                onCreate(database);
            } else {
                onUpgrade(database, current, version);
            }
            database.db.setVersion(version);
        }
        return database;
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
