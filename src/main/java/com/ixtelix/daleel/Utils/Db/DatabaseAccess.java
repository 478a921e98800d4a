/*
 * Lazily creates one shared access object that makes sure the encrypted database exists, opens it,
 * and reads from or writes to the places table. The constructor copies the database from assets if
 * needed, then opens it through the open AsyncTask and blocks on get() for the result. If that
 * wait is interrupted or fails, database stays null. Queries then run directly on that shared
 * connection.
 */
package com.ixtelix.daleel.Utils.Db;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.ixtelix.daleel.Utils.Realm.Place;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseAccess {

    private DataBaseHelper openHelper;
    private SQLiteDatabase database;
    private static DatabaseAccess instance;
    private static final String DB_VERSION = "1.0";
    private Context context;


    private DatabaseAccess(Context context) {
        this.context = context;
        this.openHelper = new DataBaseHelper(context);
        openHelper.createDataBase();
        try {
            this.database = new open().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }


    /**
     * Not synchronized: the first call's context builds the instance, and later calls ignore the
     * context they pass.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }




    /**
     * Builds one Place per row of places with id above 22839, reading columns by position: 0, 1
     * and 2 first, then 4 and 5 as doubles, then 3 and 6 as ints. Because the query uses SELECT *,
     * the table's column order must match these positions. An empty result returns an empty list,
     * since moveToFirst then leaves the cursor after the last row.
     */
    public ArrayList<Place> getAllSavedPlaces() {
        ArrayList<Place> places = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM places WHERE id > 22839", null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Place p = new Place(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getDouble(4),cursor.getDouble(5),cursor.getInt(3),cursor.getInt(6));
            places.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        return places;
    }


    /**
     * Inserts five fixed rows, each with type 1 and a NULL saved value; every call runs the same
     * statements again.
     */
    public void addPlaces(){
        database.execSQL("INSERT INTO 'places' ('id','name','city','type','lat','lng','saved') VALUES (522354542,'glkgkl بديد','عفيف',1,24.40222,43.24139,NULL);");
        database.execSQL("INSERT INTO 'places' ('id','name','city','type','lat','lng','saved') VALUES (25544545,'ابنgfgfjkhkjhgf جابر','رجال ألمع',1,18.31833,42.28306,NULL);");
        database.execSQL("INSERT INTO 'places' ('id','name','city','type','lat','lng','saved') VALUES (758865203,'\u0627\u0628fdjhfdhj\u0646 \u062c\u0645\u0639\u0629','الحناكية',1,24.83556,39.88667,NULL);");
        database.execSQL("INSERT INTO 'places' ('id','name','city','type','lat','lng','saved') VALUES (4257845,'ابن jdfjkجميل','النماص',1,19.26833,42.09833,NULL);");
        database.execSQL("INSERT INTO 'places' ('id','name','city','type','lat','lng','saved') VALUES (535457,'ابنhjgjhgj حسان','الطائف',1,21.45111,40.28833,NULL);");
    }

    /**
     * Runs openDataBase on a background thread, while the constructor waits for its result.
     */
    class open extends AsyncTask<Void, Void, SQLiteDatabase> {
        @Override
        protected SQLiteDatabase doInBackground(Void... voids) {
            return openHelper.openDataBase();
        }
    }
}
