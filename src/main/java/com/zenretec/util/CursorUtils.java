package com.zenretec.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Closes a query's cursor and its database, either of which may be null.
 */
public class CursorUtils {

    public static void close(Cursor cursor, SQLiteDatabase db) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
