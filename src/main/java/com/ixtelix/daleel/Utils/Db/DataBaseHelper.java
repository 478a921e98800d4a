/*
 * Manages an SQLCipher-encrypted database file, settings.db, that is seeded from the app's assets.
 * If the file is missing, createDataBase clears the databases directory and has SQLiteOpenHelper
 * create an empty encrypted database with the passphrase. It closes that database and overwrites
 * the file byte for byte with the asset copy. openDataBase then opens the file read-write with the
 * same passphrase and keeps it in mDataBase, which close() also shuts. DB_PATH is static and set
 * by the constructor, so every path method needs a helper to have been built first.
 */
package com.ixtelix.daleel.Utils.Db;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static String DB_PATH = "";
    private static String DB_NAME ="settings.db";
    // Passphrase of the encrypted database
    private static final String DB_PASSPHRASE = "DATABASE_PASSPHRASE_PLACEHOLDER";
    private static final int DB_VERSION = 1;

    private SQLiteDatabase mDataBase;
    private final Context mContext;

    @Override
    public synchronized void close() {

        if(mDataBase != null)
            mDataBase.close();

        super.close();

    }

    public DataBaseHelper(Context context) {

        super(context, DB_NAME, null, DB_VERSION);
        // API 17 and above read the data directory from ApplicationInfo, while older versions
        // build the /data/data/<package> path by hand.
        if(Build.VERSION.SDK_INT >= 17){
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        }
        else
        {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.mContext = context;
    }

    // Create a empty database on the system and rewrites it with your own database.
    void createDataBase() {

        if(!isDatabaseAvailable()){

            // Removes the whole databases directory, not only this file, so any other file in that
            // directory is deleted too.
            File f = new File(DB_PATH);
            if(f.exists()) {
                deleteRecursive(f);
            }
            // Creating and closing the database first makes the databases directory exist before
            // the asset is written into it; the empty file is then replaced by the copy.
            this.getWritableDatabase(DB_PASSPHRASE);
            this.close();

            try
            {
                copyDataBase();
            }
            catch (IOException e)
            {
                // An IOException while copying is rethrown as an unchecked Error.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }
    /**
     * Deletes depth-first: children go before their directory, since File.delete fails on a
     * non-empty directory. Delete failures are ignored.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    public boolean isDatabaseAvailable(){

        String myPath = DB_PATH + DB_NAME;
        File f = new File(myPath);
        return f.exists();
    }

    public boolean deleteDatabase(){

        File f = new File(DB_PATH + DB_NAME);
        return f.delete();
    }

    private void copyDataBase() throws IOException{

        InputStream mInput = mContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;

        // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
        while ((length = mInput.read(buffer))>0){
            mOutput.write(buffer, 0, length);
        }

        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    SQLiteDatabase openDataBase() throws SQLException {

        String myPath = DB_PATH + DB_NAME;
        mDataBase = SQLiteDatabase.openDatabase(myPath, DB_PASSPHRASE,null, SQLiteDatabase.OPEN_READWRITE);
        mDataBase.getVersion();
        return mDataBase;
    }

    /**
     * Empty: the tables come only from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }
}
