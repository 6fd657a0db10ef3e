/*
 * Creates and versions the SQLite database that holds the clean filter table. Each row records a
 * file path with its name, size and type.
 */
package com.melrevik.libclean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CleanFilterDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "trust.db";

    public static final String TABLE_NAME = "clean_filter";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_FILE_PATH = "file_path";
    public static final String COLUMN_FILE_SIZE = "file_size";
    public static final String COLUMN_FILE_TYPE = "file_type";
    public static final String COLUMN_ID = "_id";
    /**
     * file_path is UNIQUE, so inserting a path that is already stored fails. CleanFilterStore
     * fills and queries file_type with ITEMTYPE ordinals.
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + "(" +
            COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_FILE_NAME + " nvarchar(200), " +
            COLUMN_FILE_PATH + " nvarchar(500) UNIQUE, " +
            COLUMN_FILE_SIZE + " long, " +
            COLUMN_FILE_TYPE + " int, " +
            "data1 " + "nvarchar(50)" +
            ");";

    public CleanFilterDbHelper(Context context) {
        // Schema version 1. Raising it runs onUpgrade, which discards all stored rows.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades keep no data: the table is dropped and recreated empty.
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade is handled the same way, so opening with a lower version also wipes the
        // table.
        onUpgrade(db, oldVersion, newVersion);
    }
}
