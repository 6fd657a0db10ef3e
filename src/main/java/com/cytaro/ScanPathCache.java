/*
 * Holds scan directory lists keyed by a numeric cache type. The lists are loaded once from a
 * database table, with built-in defaults as the fallback. refreshCache fills cachedPaths under the
 * lock and sets loaded only after every type has been read. getPathsForType reads the cache and,
 * for a type with no stored paths, turns to resolveDefaultPaths. Stored paths are returned only
 * after refreshCache has succeeded.
 */
package com.cytaro;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.tencent.qq.QQConstants;
import com.melrevik.libclean.tencent.wechat.other.WeChatConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 缓存扫描路径的类，优先使用数据库中的路径，没有时使用内置的默认路径
 */
public class ScanPathCache {

    /**
     * Thirteen types are queried, 1 to 7 and 1001 to 1006, and each of them also has a default in
     * resolveDefaultPaths.
     */
    private static final int[] CACHE_TYPES = new int[] {
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            1001,
            1002,
            1003,
            1004,
            1005,
            1006
    };
    private static final String QUERY_BY_CACHE_TYPE = "SELECT * FROM wechat_qq_table where cache_type =?";

    private static volatile ScanPathCache instance = null;
    private static final Object    lock = new Object();

    /**
     * Double-checked creation: the volatile field lets other threads see a fully built instance.
     * This uses the class monitor, which is separate from the lock that guards the cache.
     */
    public static ScanPathCache getInstance() {
        if (instance == null) {
            synchronized (ScanPathCache.class) {
                if (instance == null) {
                    instance = new ScanPathCache();
                }
            }
        }
        return instance;
    }

    private final HashMap<Integer, String[]> cachedPaths = new HashMap<>();
    private boolean loaded;

    private ScanPathCache() {
        loaded = false;
    }

    /**
     * 从数据库读取各缓存类型的扫描路径
     */
    public void refreshCache() {
        synchronized (lock) {
            // Once a load has succeeded, later calls return at once. After a failure loaded stays
            // false, so the next call tries again.
            if (loaded) {
                return;
            }
            Cursor cursor = null;
            SQLiteDatabase openDatabase = null;
            try {
                openDatabase = new ClearDbManager().openDatabase();
                // 按缓存类型查询路径
                for (int type : CACHE_TYPES) {
                    // Runs one query per type, with the type passed as a string argument.
                    cursor = openDatabase.rawQuery(QUERY_BY_CACHE_TYPE, new String[]{type + ""});
                    ArrayList<String> stringArrayList = null;
                    while (cursor != null && cursor.moveToNext()) {
                        String encrypItem = cursor.getString(cursor.getColumnIndex("encrypted_file_path"));
                        // Each stored path is decrypted, and an empty result is skipped.
                        encrypItem = ClearDbManager.decryptText(encrypItem);
                        if (!TextUtils.isEmpty(encrypItem)) {
                            if (stringArrayList == null) {
                                stringArrayList = new ArrayList<String>();
                            }
                            stringArrayList.add(encrypItem);
                        }
                    }
                    // A type is cached only if at least one non-empty path came back, so types
                    // with no usable rows keep using their defaults.
                    if (stringArrayList != null && stringArrayList.size() > 0) {
                        cachedPaths.put(type, stringArrayList.toArray(new String[stringArrayList.size()]));
                    }
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th) {
                        }
                    }
                    // Nulling the cursor after closing it keeps the finally block from closing it
                    // again.
                    cursor = null;
                }
                loaded = true;
            } catch (Throwable th2) {
                // Any failure discards partial results, so the cache is either complete or empty.
                loaded = false;
                cachedPaths.clear();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th5) {
                    }
                }
                if (openDatabase != null)
                    try {
                        openDatabase.close();
                    } catch (Throwable th6) {
                    }
            }
        }
    }

    public String[] getPathsForType(int cacheType) {
        // This read takes the lock. Until refreshCache succeeds, only defaults are
        // returned, and an unknown type gives null.
        String[] paths;
        synchronized (lock) {
            paths = cachedPaths.get(cacheType);
        }
        if (paths == null) {
            // 数据库中没有该类型的路径时使用默认路径
            paths = resolveDefaultPaths(cacheType);
        }
        // The array is returned as stored, not copied, so writes by a caller change what later
        // calls for that type return.
        return paths;
    }

    private String[] resolveDefaultPaths(int cacheType) {
        switch (cacheType) {
            case 1:
                return WeChatConstants.TEMP_ACCOUNT_PATH;
            case 2:
                return WeChatConstants.CACHE_ACCOUNT_PATH;
            case 3:
                return WeChatConstants.PIC_ACCOUNT_PATH;
            case 4:
                return WeChatConstants.VIDEO_ACCOUNT_PATH;
            case 5:
                return WeChatConstants.VOICE_ACCOUNT_PATH;
            case 6:
                return WeChatConstants.WECHAT_RECEIVED_FILE_PATH;
            case 7:
                // Unlike the other cases, this builds a new one-element array on each call.
                return new String[] {"/tencent/micromsg/weixin/mmexport"};
            case 1001:
                return QQConstants.CACHE_PATH;
            case 1002:
                return QQConstants.PIC_PATH;
            case 1003:
                return QQConstants.VIDEO_PATH;
            case 1004:
                return QQConstants.VOICE_PATH;
            case 1005:
                return QQConstants.RECEIVED_FILE_PATH;
            case 1006:
                return QQConstants.SAVED_PIC_PATH;
            default:
                return null;
        }
    }
}
