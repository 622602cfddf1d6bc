/*
 * Keeps document-expiry alarms in a local SQLite table, one logical row per document type. insert
 * acts as an upsert on document_type: it updates the stored date when a row for that type exists
 * and adds a full row otherwise. getAllAlarms and getSpecificAlarms rebuild Alarm objects by
 * column position. The two deleteAlarms methods clear either the whole table or one type. Every
 * method opens the database through SQLiteOpenHelper, which creates the table on first use.
 */
package com.oblatix.carcopolo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.oblatix.carcopolo.model.Alarm;

import java.util.ArrayList;
import java.util.List;

public class LocalStorageHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "carcopolo.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME_BOOKS = "alarms";
    private static final String TAG = LocalStorageHandler.class.getSimpleName();
    private static final String ID = "id";
    private static final String DEVICE_ID = "device_id";
    private static final String DEVICE_NAME = "name";
    private static final String DOCUMENT_ID_PLUS_TYPE = "document_type";
    private static final String DATE_TIME = "date_time";

    /**
     * The column order here fixes the indexes 0 to 4 that getAllAlarms and getSpecificAlarms read
     * back. Reordering columns means updating those reads.
     */
    private static final String TABLE_MESSAGE_CREATE =
            "CREATE TABLE " + TABLE_NAME_BOOKS +  " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DEVICE_ID + " INTEGER, "  + DEVICE_NAME + " VARCHAR(25), " + DOCUMENT_ID_PLUS_TYPE + " INTEGER, " + DATE_TIME + " VARCHAR(255)" + ");";


    public LocalStorageHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Runs once, when the database file does not yet exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_MESSAGE_CREATE);
    }

    /**
     * With DATABASE_VERSION at 1 this is not called yet. Raising the version would run it, and it
     * leaves the existing table unaltered.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Removes every alarm row. The AUTOINCREMENT counter is not reset, so later ids keep rising.
     */
    public void deleteAlarms() {
        SQLiteDatabase db = this.getWritableDatabase();
        final String deleteQuery = "delete from " + TABLE_NAME_BOOKS;
        db.execSQL(deleteQuery);
    }

    public void deleteAlarms(int docType) {
        try {
            String deletequery = "DELETE FROM " + TABLE_NAME_BOOKS
                    + " WHERE " + DOCUMENT_ID_PLUS_TYPE + "=" + docType;

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor;
            // rawQuery executes the statement only when the cursor is first read, so the getCount
            // call below is what actually runs the DELETE.
            cursor = db.rawQuery(deletequery, null);
            System.out.println("deleteditem " + cursor.getCount());

        } catch (SQLiteException e) {
            System.out.println(e.toString());
        }
    }

    /**
     * An existing row for documentId only gets its date replaced; deviceId and name are written
     * only when the row is first inserted. The date is bound as a parameter, while the integer id
     * is concatenated into the SQL.
     */
    public void insert(int deviceId, String name, int documentId, String docExpDate) {


        // Stays -1 on the update path and on failure. db.insert also returns -1 when it fails, so
        // the final log shows -1 whenever no new row was added.
        long rowID = -1;

        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_BOOKS +
                    " WHERE " + DOCUMENT_ID_PLUS_TYPE + "=" + String.valueOf(documentId), null);
            System.out.println("updatedwronganswertable " + cursor.getCount() + " type" + documentId);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    System.out.println("updatedwronganswertable update");
                    cursor.moveToFirst();

                    String sql = "update " + TABLE_NAME_BOOKS
                            + " set " + DATE_TIME + " = ? "
                            + "where " + DOCUMENT_ID_PLUS_TYPE
                            + " = " + documentId
                            + ";";
                    // Updates every row with this document type, should more than one exist.
                    db.execSQL(sql, new Object[]{docExpDate});
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DEVICE_ID, deviceId);
                    contentValues.put(DEVICE_NAME, name);
                    contentValues.put(DOCUMENT_ID_PLUS_TYPE, documentId);
                    contentValues.put(DATE_TIME, docExpDate);
                    // insert new row and grab it's rowId
                    rowID = db.insert(TABLE_NAME_BOOKS, null, contentValues);
                }
            }

        } catch (SQLiteException e) {
            Log.e(TAG, "insert()", e);
        } finally {
            Log.d(TAG, "insert(): rowId=" + rowID);
        }
    }

    /**
     * Returns an empty list, never null, when the table has no rows. The counter caps the loop at
     * getCount rows, as a second guard besides isAfterLast.
     */
    public List<Alarm> getAllAlarms() {
        List<Alarm> alarms = new ArrayList<Alarm>();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME_BOOKS + " ;";
        Cursor myCursor = db.rawQuery(sql, null);

        if (myCursor != null) {
            if (myCursor.getCount() > 0) {
                myCursor.moveToFirst();
                int counter = 0;

                while (!myCursor.isAfterLast() && counter < myCursor.getCount()) {
                    counter++;
                    int id = myCursor.getInt(0);

                    int deviceId = myCursor.getInt(1);

                    String deviceName = myCursor.getString(2);

                    int document_type = myCursor.getInt(3);

                    String date_time = myCursor.getString(4);


                    Alarm alarm = new Alarm(id, deviceId, deviceName, document_type, date_time);
                    alarms.add(alarm);
                    myCursor.moveToNext();
                }


            }
        }
        return alarms;
    }


    /**
     * Returns the first row for the given document type, or null when there is none.
     */
    public Alarm getSpecificAlarms(int document_type) {
        SQLiteDatabase db = this.getWritableDatabase();
        Alarm alarm = null;
        String sql = "SELECT * FROM " + TABLE_NAME_BOOKS + " where " +
                DOCUMENT_ID_PLUS_TYPE + " = " +
                document_type;
        Cursor myCursor = db.rawQuery(sql, null);

        if (myCursor != null) {
            if (myCursor.getCount() > 0) {
                myCursor.moveToFirst();

                if (!myCursor.isAfterLast() && myCursor.getCount() > 0) {
                    int id = myCursor.getInt(0);

                    int deviceId = myCursor.getInt(1);

                    String deviceName = myCursor.getString(2);

                    int docid = myCursor.getInt(3);

                    String date_time = myCursor.getString(4);
                    alarm = new Alarm(id, deviceId, deviceName, docid, date_time);
                }
            }

        }
        return alarm;
    }
}
