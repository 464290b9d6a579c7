/*
 * Wraps one SQLite table through SQLiteOpenHelper. saveMyPlace deletes every row and inserts the
 * new one in a single transaction, and getMyPlace reads back at most one row. The table has no key
 * column, so the single-row rule rests on that delete before each insert. The myLoc flag is not
 * stored and is set to true on every read.
 */
package com.lorlaza.aeriswear.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the place the user chose as "my location". The table holds at most one row.
 */
public class MyPlacesDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "my_places.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "my_place";

    public MyPlacesDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here does not matter for reads, because getMyPlace names its columns
        // explicitly.
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT, latitude REAL, longitude REAL, state TEXT, country TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the stored place with this one.
     */
    public void saveMyPlace(MyPlace place) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", place.name);
        values.put("latitude", place.latitude);
        values.put("longitude", place.longitude);
        values.put("state", place.state);
        values.put("country", place.country);
        // If the delete or insert throws, endTransaction runs without setTransactionSuccessful and
        // rolls back, so the previous row stays.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored place, or null when none has been chosen.
     */
    public MyPlace getMyPlace() {
        // The columns are read below by index in this order, and the limit "1" returns at most one
        // row.
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"name", "latitude", "longitude", "state", "country"}, null, null, null, null, null, "1");
        try {
            // An empty table gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            MyPlace place = new MyPlace();
            place.name = cursor.getString(0);
            place.latitude = cursor.getDouble(1);
            place.longitude = cursor.getDouble(2);
            place.state = cursor.getString(3);
            place.country = cursor.getString(4);
            place.myLoc = true;
            return place;
        } finally {
            // Runs on both returns, including the null one.
            cursor.close();
        }
    }
}
