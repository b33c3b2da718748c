/*
 * Keeps the saved texts and the logged-in user in a local SQLite file. SQLiteOpenHelper runs
 * onCreate to make both tables on the first open. After that every method opens the database
 * itself through getReadableDatabase or getWritableDatabase, so calling opendatabase first is not
 * required. Records map one-to-one to rows keyed by id, and the user table holds at most one row
 * because setUser clears it before inserting.
 */
package com.lorlatia.zt.ledscroller.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlatia.zt.ledscroller.Classes;

import java.io.IOException;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ledscroller.db";
    private static final int DB_VERSION = 1;
    /**
     * Needed only as the enclosing instance when building the inner Record and User types.
     */
    private Classes classes = new Classes();

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here and in getRecords' SELECT follows the Record constructor;
        // AUTOINCREMENT ids start at 1 and are not reused, so 0 never names a stored row.
        db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, direction INTEGER, blink INTEGER, scale INTEGER, speed INTEGER, text_color INTEGER, back_color INTEGER)");
        db.execSQL("CREATE TABLE user (usertoken TEXT, usermail TEXT, userfullname TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    /**
     * Open And Close
     */
    public void opendatabase() throws IOException {
        // Opens or creates the file, running onCreate the first time; after closeDatabase the next
        // call opens it again.
        getWritableDatabase();
    }

    public void closeDatabase() throws IOException {
        close();
    }
    /**
     * Records, in the order stored
     */
    public ArrayList<Classes.Record> getRecords() {
        ArrayList<Classes.Record> records = new ArrayList<>();
        // Ids only grow, so ordering by id gives insertion order; an empty table gives an empty
        // list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, text, direction, blink, scale, speed, text_color, back_color FROM records ORDER BY id", null);
        while (cursor.moveToNext()) {
            // Indices 0 to 7 follow the SELECT's column list, which is also the constructor's
            // argument order.
            records.add(classes.new Record(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7)));
        }
        cursor.close();
        return records;
    }

    public long addRecord(Classes.Record record) {
        // Returns the new row's id, or -1 when the insert fails; RecordValues leaves out the
        // record's own ID, so the database chooses it.
        return getWritableDatabase().insert("records", null, RecordValues(record));
    }

    public void updateRecord(Classes.Record record) {
        // Matches by the record's ID; a record with ID 0, or one already deleted, changes no row.
        getWritableDatabase().update("records", RecordValues(record), "id = ?", new String[]{String.valueOf(record.getID())});
    }

    public void deleteRecord(int id) {
        getWritableDatabase().delete("records", "id = ?", new String[]{String.valueOf(id)});
    }

    private ContentValues RecordValues(Classes.Record record) {
        ContentValues values = new ContentValues();
        values.put("text", record.getText());
        values.put("direction", record.getDirection());
        values.put("blink", record.getBlink());
        values.put("scale", record.getScale());
        values.put("speed", record.getSpeed());
        values.put("text_color", record.getText_color());
        values.put("back_color", record.getBack_color());
        return values;
    }
    /**
     * User: one row while someone is logged in, null when nobody is
     */
    public Classes.User getUser() {
        Classes.User user = null;
        Cursor cursor = getReadableDatabase().rawQuery("SELECT usertoken, usermail, userfullname FROM user", null);
        // Only the first row is read; with no row nobody is logged in and null is returned.
        if (cursor.moveToFirst()) {
            user = classes.new User(cursor.getString(0), cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return user;
    }

    public void setUser(Classes.User user) {
        // Clearing first keeps at most one user row, so a second login replaces the first.
        deleteUser();
        ContentValues values = new ContentValues();
        values.put("usertoken", user.getUsertoken());
        values.put("usermail", user.getUsermail());
        values.put("userfullname", user.getUserfullname());
        getWritableDatabase().insert("user", null, values);
    }

    public void deleteUser() {
        // A null where clause deletes every row.
        getWritableDatabase().delete("user", null, null);
    }
}
