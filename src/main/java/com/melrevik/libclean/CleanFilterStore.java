/*
 * Reads and writes the clean filter table through CleanFilterDbHelper. Each row marks a file path
 * with its name, size and ITEMTYPE ordinal. Each method opens the database, runs one insert, query
 * or delete, and closes it again, so no connection is held between calls. queryItems groups the
 * rows of one type by file name into JunkScanItem objects. getAllItems builds a flat list in which
 * each non-empty type is preceded by a title item.
 */
package com.melrevik.libclean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CleanFilterStore {
    private final CleanFilterDbHelper dbHelper;

    public CleanFilterStore(Context context) {
        dbHelper = new CleanFilterDbHelper(context);
    }

    /**
     * Returns true only when a row was inserted. SQLiteDatabase.insert reports failures such as a
     * duplicate file_path as -1, and an exception while opening also ends in false.
     */
    public boolean addFilter(ContentValues values) {
        SQLiteDatabase db = null;
        try {
            // getReadableDatabase normally returns a writable connection, so the insert works here
            // unless the database could only be opened read-only.
            db = dbHelper.getReadableDatabase();
            long result = db.insert(CleanFilterDbHelper.TABLE_NAME, null, values);
            db.close();
            return result == -1 ? false : true;
        } catch (Exception e) {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Counts distinct file names, not rows, because of the GROUP BY. Three rows named a, a and b
     * give a count of 2.
     */
    public int getFilterCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = 0;
        String[] columns = new String[]{CleanFilterDbHelper.COLUMN_FILE_PATH};
        String groupBy = CleanFilterDbHelper.COLUMN_FILE_NAME;
        Cursor cursor = db.query(CleanFilterDbHelper.TABLE_NAME, columns, null, null, groupBy, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    /**
     * True when any row has exactly this path. Since file_path is unique, that is at most one row.
     */
    public boolean isFiltered(String path) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean isFiltered = false;
        String[] columns = new String[]{CleanFilterDbHelper.COLUMN_FILE_PATH};
        String selection = CleanFilterDbHelper.COLUMN_FILE_PATH + "=?";
        String[] selectionArgs = new String[]{path};
        Cursor cursor = db.query(CleanFilterDbHelper.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            isFiltered = cursor.getCount() > 0 ? true : false;
            cursor.close();
        }
        db.close();
        return isFiltered;
    }

    /**
     * Deletes the row with this exact path. An unknown path deletes nothing and raises no error.
     */
    public void removeFilter(String path) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String whereClause = CleanFilterDbHelper.COLUMN_FILE_PATH + "=?";
        String[] whereArgs = new String[]{path};
        db.delete(CleanFilterDbHelper.TABLE_NAME, whereClause, whereArgs);
        db.close();
    }

    /**
     * 同一个名称下可能有多个文件，用哈希map合并
     */
    public ArrayList<JunkScanItem> queryItems(ITEMTYPE type) {
        // A null type gives an empty list, while TITLE gives null. Callers such as getAllItems
        // check for both.
        ArrayList<JunkScanItem> apkFilters = new ArrayList<JunkScanItem>();
        if (type == null) {
            return apkFilters;
        }
        if (type == ITEMTYPE.TITLE) {
            return null;
        }
        // The type is matched by its ordinal as a string, so reordering the ITEMTYPE constants
        // changes which stored rows each type returns.
        int itemType = type.ordinal();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = new String[]{CleanFilterDbHelper.COLUMN_FILE_NAME, CleanFilterDbHelper.COLUMN_FILE_PATH,
                CleanFilterDbHelper.COLUMN_FILE_SIZE, CleanFilterDbHelper.COLUMN_FILE_TYPE};
        String selection = CleanFilterDbHelper.COLUMN_FILE_TYPE + "=?";
        String[] selectionArgs = new String[]{"" + itemType};
        Cursor cursor = db.query(CleanFilterDbHelper.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        HashMap<String, JunkScanItem> map = new HashMap<String, JunkScanItem>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String fileName = cursor.getString(0);
                    String filePath = cursor.getString(1);
                    long fileSize = cursor.getLong(2);
                    JunkScanItem apkItemDb = null;
                    // Rows sharing a file name merge into one item: paths accumulate, and size and
                    // type come from the last row. Rows ("x.apk", p1, 10) and ("x.apk", p2, 20)
                    // give one item with paths [p1, p2] and size 20.
                    if (map.containsKey(fileName) && map.get(fileName) != null) {
                        apkItemDb = map.get(fileName);
                    } else {
                        apkItemDb = new JunkScanItem();
                        apkItemDb.paths = new ArrayList<String>();
                        map.put(fileName, apkItemDb);
                        // The result keeps the order in which each name first appears in the
                        // cursor.
                        apkFilters.add(apkItemDb);
                    }
                    apkItemDb.name = fileName;
                    apkItemDb.paths.add(filePath);
                    apkItemDb.size = fileSize;
                    apkItemDb.itemType = type;
                }
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
            try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Throwable e) {
            }
        }
        return apkFilters;
    }

    /**
     * For each type except TITLE that has stored items, adds a title item whose count is the
     * number of merged items, then those items. Two cache names and no other types give [title
     * "缓存" count 2, item, item].
     */
    public List<JunkScanItem> getAllItems() {
        List<JunkScanItem> result = new ArrayList<JunkScanItem>();
        ITEMTYPE[] types = ITEMTYPE.values();
        for (int i = 0; i < types.length; i++) {
            ITEMTYPE itemType = types[i];
            if (itemType == ITEMTYPE.TITLE) {
                continue;
            }
            List<JunkScanItem> itemList = queryItems(types[i]);
            if (itemList == null || itemList.size() <= 0) {
                continue;
            }
            JunkScanItem titleItem = new JunkScanItem();
            // Types other than CACHE, APKFILE and REMAIN get a title item with no name set.
            switch (itemType) {
                case CACHE:
                    titleItem.name = "缓存";
                    break;
                case APKFILE:
                    titleItem.name = "安装包";
                    break;
                case REMAIN:
                    titleItem.name = "残留文件";
                    break;
                default:
                    break;
            }
            titleItem.itemType = ITEMTYPE.TITLE;
            titleItem.count = itemList.size();
            result.add(titleItem);
            result.addAll(itemList);
        }
        return result;
    }
}
