/*
 * Creates and opens the SQLite database with two tables: readings (date, tags, systolic,
 * diastolic, pulse) and tags. The tag table is seeded once from the tag_strings array resource.
 * MeasurementEntry and TagEntry hold the table and column names, so the SQL here and any queries
 * share one spelling. The schema is at version 1, and onUpgrade makes no schema change.
 */
package com.cyratec.bplogger.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.cyratec.bplogger.R;

public class MeasurementDbHelper extends SQLiteOpenHelper {

    /**
     * Kept only so onCreate can read the tag_strings resource.
     */
    private final Context mContext;

    public static final String DATABASE_NAME = "Measurements.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * Each reading gets an autoincrement _id; date and the three values are INTEGER columns, and
     * tags is TEXT.
     */
    private static final String SQL_CREATE_MEASUREMENTS =
            "CREATE TABLE " + MeasurementEntry.TABLE_NAME + " (" +
                    MeasurementEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    MeasurementEntry.COLUMN_NAME_DATE + INTEGER_TYPE + COMMA_SEP +
                    MeasurementEntry.COLUMN_NAME_TAGS + TEXT_TYPE + COMMA_SEP +
                    MeasurementEntry.COLUMN_NAME_SYSTOLIC + INTEGER_TYPE + COMMA_SEP +
                    MeasurementEntry.COLUMN_NAME_DIASTOLIC + INTEGER_TYPE + COMMA_SEP +
                    MeasurementEntry.COLUMN_NAME_PULSE + INTEGER_TYPE +
                    " );";
    private static final String SQL_CREATE_TAGS =
            "CREATE TABLE " + TagEntry.TABLE_NAME + " (" +
                    TagEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    TagEntry.COLUMN_NAME_TAG_STRING + TEXT_TYPE +
                    " );";
    private static final String SQL_DELETE_MEASUREMENTS =
            "DROP TABLE IF EXISTS " + MeasurementEntry.TABLE_NAME;


    public MeasurementDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not yet exist, so later changes
     * to tag_strings never reach an existing tag table.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_MEASUREMENTS);
        db.execSQL(SQL_CREATE_TAGS);

        addInitialTags(db);
    }

    /**
     * Inserts one row per tag, in array order. Any failed insert returns -1 and is not checked.
     */
    private void addInitialTags(SQLiteDatabase db) {
        String[] tags = mContext.getResources().getStringArray(R.array.tag_strings);
        for (int i = 0, tagsLength = tags.length; i < tagsLength; i++) {
            String tag = tags[i];
            ContentValues values = new ContentValues();
            values.put(TagEntry.COLUMN_NAME_TAG_STRING, tag);
            db.insert(TagEntry.TABLE_NAME, null, values);
        }
    }

    /**
     * Raising DATABASE_VERSION would route here, and no table would be altered or recreated.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /* Inner class that defines the measurement table contents */
    public static abstract class MeasurementEntry implements BaseColumns {

        public static final String TABLE_NAME = "measurement";
        public static final String COLUMN_NAME_DATE = "date";
        public static final String COLUMN_NAME_TAGS = "tags";
        public static final String COLUMN_NAME_SYSTOLIC = "systolic";
        public static final String COLUMN_NAME_DIASTOLIC = "diastolic";
        public static final String COLUMN_NAME_PULSE = "pulse";
    }

    /**
     * BaseColumns supplies the _ID column name used as the primary key.
     */
    public static abstract class TagEntry implements BaseColumns {
        public static final String TABLE_NAME = "tag";
        public static final String COLUMN_NAME_TAG_STRING = "tagString";
    }
}
