package com.cytalin.campusgroupsapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppDatabase class for controlling the local database.
 * If the update is needed, the old database is dropped and a new one created.
 *
 */
public class AppDatabase extends SQLiteOpenHelper {
    /**
     * One shared helper per process; getInstance is not synchronized, so two threads calling it
     * first at once could each build one.
     */
    private static AppDatabase instance = null;

    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "campusgroups";

    // Data table name
    private static final String DATA_TABLE = "campusdata";
    private static final String LOCALE_TRANSLATION_TABLE = "localeTranslation";

    // Table Columns names

    private static final String LASTUPDATED = "lastupdated";
    private static final String JSON = "json";
    private static final String TYPE = "type";

    private static final String ROW = "id";

    //Locale Translation
    private static final String TRANSLATION_KEY = "translationKey";
    private static final String TRANSLATION_VALUE = "translationValue";

    // Table Create Statements
    // Data table create statement
    private static final String CREATE_DATA_TABLE = "CREATE TABLE "
            + DATA_TABLE + "(" + ROW + " TEXT PRIMARY KEY,"
            + LASTUPDATED + " TEXT,"
            + TYPE + " TEXT,"
            + JSON + " TEXT" + ")";

    private static final String CREATE_TRANSLATION_TABLE = "CREATE TABLE "
            + LOCALE_TRANSLATION_TABLE + "(" + TRANSLATION_KEY + " TEXT,"
            + TRANSLATION_VALUE + " TEXT" + ")";

    /**
     * The context is kept by the helper for the process lifetime, so an application context avoids
     * holding an activity.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }
    /**
     * Constructor opening the helper for the app database.
     *
     * @param context Context
     */
    public AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates tables in the database on its first installation.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DATA_TABLE);
        db.execSQL(CREATE_TRANSLATION_TABLE);
    }

    /**
     * Drops the tables and calls the onCreate method again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + DATA_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + LOCALE_TRANSLATION_TABLE);
        // Create tables again
        onCreate(db);

    }
    /**
     * Insert the Json data in SQLite Database
     * @param mainJson
     * @param ID
     * @param type
     */
    public void insertJsonInStringDatabase(String mainJson, String ID,
                                           String type) {
        // Empty JSON is ignored so a blank response never overwrites cached data; a null string
        // throws here.
        if (mainJson.isEmpty()) {
            return;
        } else {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(ROW, ID);
            values.put(TYPE, type);
            values.put(JSON, mainJson);
            String dateTime = "";
            // Timestamps are written as "yyyy/MM/dd HH:mm:ss" in English, e.g. 2024/03/05
            // 14:07:09, so they sort as text in time order.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            Date date = new Date();
            dateTime = dateFormat.format(date);

            values.put(LASTUPDATED, dateTime);
            // insert row; a row already stored for this URL is replaced

            db.insertWithOnConflict(DATA_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
        }
    }

    /**
     * Whether a row already exists is checked by id: if a row with this id exists it is updated,
     * otherwise a new row is inserted.
     */
    public void insertJsonInDatabase(String mainJson, int ID, String Type) {
        if (mainJson.isEmpty()) {
            return;
        } else {
            // Getting content from database
            int count = 0;
            count = getRowCount(String.valueOf(ID));

            if (count > 0) {

                // Updates the row whose id matches.
                updateJson(mainJson, ID);
            } else {
                SQLiteDatabase db = this.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put(ROW, ID);
                values.put(TYPE, Type);
                values.put(JSON, mainJson);
                String dateTime = "";
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
                Date date = new Date();
                dateTime = dateFormat.format(date);

                values.put(LASTUPDATED, dateTime);
                // insert row

                db.insertWithOnConflict(DATA_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                db.close();
            }
        }
    }

    /**
     * Update the Json data in SQLite Database
     * @param mainJson
     * @param ID
     */
    public int updateJson(String mainJson, int ID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(JSON, mainJson);
        String dateTime = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();
        dateTime = dateFormat.format(date);

        values.put(LASTUPDATED, dateTime);
        // updating row
        return db.update(DATA_TABLE, values, ROW + " = ?",
                new String[]{String.valueOf(ID)});
    }
    /**
     * Update the Json data in SQLite Database
     * @param mainJson
     * @param ID
     */
    public int updateJson(String mainJson, String ID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(JSON, mainJson);

        String dateTime = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();
        dateTime = dateFormat.format(date);

        values.put(LASTUPDATED, dateTime);
        // updating row
        return db.update(DATA_TABLE, values, ROW + " = ?",
                new String[]{String.valueOf(ID)});
    }

    /**
     * Gets the Json result from SQLite Database
     * @param DB_URL
     */
    public String getJson(String DB_URL) {

        // Id is the primary key, so at most one row matches; the loop returns that row's JSON or
        // an empty string if none.
        String selectQuery = "SELECT * FROM " + DATA_TABLE + " WHERE "
                + ROW + "=?";
        String jsonResult = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(DB_URL)});
        // looping through all rows, keeping the last non-empty value
        if (c.moveToFirst()) {
            do {

                if (c.getString(c.getColumnIndex(JSON)) != null
                        && c.getString(c.getColumnIndex(JSON)).length() > 0) {
                    jsonResult = c.getString(c.getColumnIndex(JSON));
                }

            } while (c.moveToNext());

        }
        // The database is closed before the cursor; as the helper is shared, this also closes the
        // connection other callers may be using.
        db.close();
        c.close();
        return (jsonResult);
    }
    /**
     * Gets the last updated result from SQLite Database
     * @param DB_URL
     */
    public String getUpdatedDate(String DB_URL) {

        String selectQuery = "SELECT * FROM " + DATA_TABLE + " WHERE "
                + ROW + "=?";
        String updatedDate = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(DB_URL)});
        // looping through all rows, keeping the last non-empty value
        if (c.moveToFirst()) {
            do {

                if (c.getString(c.getColumnIndex(LASTUPDATED)) != null
                        && c.getString(c.getColumnIndex(LASTUPDATED)).length() > 0) {
                    updatedDate = c.getString(c.getColumnIndex(LASTUPDATED));
                }

            } while (c.moveToNext());

        }
        db.close();
        c.close();
        return (updatedDate);
    }
    /**
     * Gets the count of rows with the given type from SQLite Database
     * @param DB_TYPE
     */
    public int getCount(String DB_TYPE) {
        int count = 0;

        String selectQuery = "SELECT * FROM " + DATA_TABLE + " WHERE "
                + TYPE + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(DB_TYPE)});

        count = c.getCount();

        db.close();
        c.close();
        return (count);
    }
    /**
     * Counts rows whose id equals the argument, which is 0 or 1.
     */
    public int getRowCount(String DB_URL) {
        int count = 0;
        String selectQuery = "SELECT * FROM " + DATA_TABLE +" WHERE " + ROW+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor qc = db.rawQuery(selectQuery, new String[]{String.valueOf(DB_URL)});
        count = qc.getCount();
        if (qc != null) {
            qc.close();
            qc = null;
        }
        db.close();
        return count;
    }
    /**
     * Delete values for the parameter type
     * @param DB_TYPE
     */
    public void deleteValues(String DB_TYPE) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + DATA_TABLE + " WHERE "
                + TYPE + "=?", new Object[]{String.valueOf(DB_TYPE)});
        db.close();
    }
    /**
     * Delete values for the parameter Id
     * @param DB_URL
     */
    public void deleteValuesAsPerDbUrl(String DB_URL) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + DATA_TABLE + " WHERE "
                + ROW + "=?", new Object[]{String.valueOf(DB_URL)});
        db.close();
    }
    /**
     * Delete values for the parameter Row id
     * @param DB_URL
     */
    public void deleteRowValues(String DB_URL){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + DATA_TABLE + " WHERE "
                + ROW + "=?", new Object[]{String.valueOf(DB_URL)});
        db.close();
    }
    /// LOCALE TRANSLATION

    public void insertTranslationData(JSONObject jsonObject) {
        // Each key is inserted as a new row with no uniqueness, so inserting the same set twice
        // duplicates keys unless deleteTranslationValues runs first.
        if (jsonObject == null) return;

        SQLiteDatabase db = this.getWritableDatabase();
        // All keys go in one transaction so a large set is written in a single commit.
        db.beginTransaction();

        ContentValues values = new ContentValues();
        Iterator<?> keys = jsonObject.keys();

        while (keys.hasNext()) {
            try {
                String key = (String) keys.next();
                String value = jsonObject.getString(key);
                values.put(TRANSLATION_KEY, key);
                values.put(TRANSLATION_VALUE, value);
                db.insert(LOCALE_TRANSLATION_TABLE, null, values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * With duplicate keys, the first matching row found is returned; a missing key or any error
     * gives an empty string, and a null key is caught and also gives empty.
     */
    public String getTranslationValue(String key) {
        Cursor cursor = null;
        String tempValue = "";

        try {
            if (key.isEmpty()) {
                return "";
            }
            String selectQuery = "SELECT " + TRANSLATION_VALUE + " FROM " + LOCALE_TRANSLATION_TABLE +
                    " WHERE " + TRANSLATION_KEY + "=?";

            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{key});

            if (cursor != null && cursor.moveToFirst()) {
                tempValue = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return tempValue;
    }

    /**
     * Runs the DELETE through rawQuery inside a transaction; it returns true when the resulting
     * cursor reports no rows, and false otherwise.
     */
    public boolean deleteTranslationValues() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor c = null;
        try {

            String selectQuery = "DELETE FROM " + LOCALE_TRANSLATION_TABLE;
            c = db.rawQuery(selectQuery, null);
            if (c != null) {
                if (c.getCount() <= 0) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    c.close();
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (c != null) {
            c.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        return false;
    }
}
