/*
 * Finds the account directories under the two MicroMsg locations once, in the static initializer,
 * and uses them to turn path templates from ScanPathCache into concrete paths for each content
 * type. accountDirs is shared mutable state filled before any getter runs, and every getter
 * returns null while it is empty. The class also holds small array, size and percentage helpers.
 */
package com.melrevik.libclean.tencent.wechat.other;

import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.JunkItem;
import com.cytaro.PathConfig;
import com.cytaro.ScanPathCache;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class WeChatPathUtils {
    public static List<String> accountDirs = new ArrayList<>();

    static {
        File file = new File(PathConfig.getExternalStorageDir(), "/tencent/MicroMsg/");
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    // Only entries whose names are exactly 32 characters long count as account
                    // directories; whether the entry is a directory is not checked.
                    if (file2.getName().length() == 32) {
                        accountDirs.add(file2.getName());
                    }
                }
            }
        }
        file = new File(PathConfig.getExternalStorageDir(), "/android/data/com.tencent.mm/MicroMsg/");
        if (file.exists() && file.isDirectory()) {
            File[] listFiles2 = file.listFiles();
            if (listFiles2 != null) {
                for (File file3 : listFiles2) {
                    if (file3 != null) {
                        String name = file3.getName();
                        // A name from the second location is added only if it is non-empty, 32
                        // characters long and not already listed, so an account present in both
                        // places appears once.
                        if (!(TextUtils.isEmpty(name) || name.length() != 32 || (accountDirs.size() != 0 && accountDirs.indexOf(name) != -1))) {
                            accountDirs.add(name);
                        }
                    }
                }
            }
        }
        // the rule database's WeChat/QQ paths replace the defaults
        ScanPathCache.getInstance().refreshCache();
    }

    public static String[] getImagePaths() {
        return expandAccountPaths(ScanPathCache.getInstance().getPathsForType(1));
    }

    public static String[] getVideoPaths() {
        return expandAccountPaths(ScanPathCache.getInstance().getPathsForType(2));
    }

    public static String[] getFilePaths() {
        return expandAccountPaths(ScanPathCache.getInstance().getPathsForType(3));
    }

    public static String[] getVoicePaths() {
        return expandAccountPaths(ScanPathCache.getInstance().getPathsForType(5));
    }

    public static String[] getCachePaths() {
        return expandAccountPaths(ScanPathCache.getInstance().getPathsForType(4));
    }

    /**
     * Every raw path is combined with every account by replacing "***" with the directory name,
     * raw paths outermost: 2 templates and 3 accounts give 6 paths. Returns null, not an empty
     * array, when either side is empty.
     */
    private static String[] expandAccountPaths(String[] raw) {
        if (accountDirs.isEmpty() || raw == null || raw.length == 0) {
            return null;
        }
        List<String> list = new ArrayList();
        for (String path : raw) {
            for (String accountDir : accountDirs) {
                list.add(path.replace("***", accountDir));
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * When one side is null or empty the other array itself is returned, not a copy. Otherwise a
     * new array of the first array's component type holds the first then the second, so lengths 2
     * and 3 give 5.
     */
    public static <T> T[] concatArrays(T[] arrays, T[] arrays2) {
        if (arrays == null || arrays.length == 0) {
            return arrays2;
        }
        if (arrays2 == null || arrays2.length == 0) {
            return arrays;
        }
        int length = arrays.length;
        int length2 = arrays2.length;
        T[] tArr = (T[]) Array.newInstance(arrays.getClass().getComponentType(), length + length2);
        System.arraycopy(arrays, 0, tArr, 0, length);
        System.arraycopy(arrays2, 0, tArr, length, length2);
        return tArr;
    }

    public static long totalSize(List<JunkItem> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        long total = 0;
        for (JunkItem junkItem : list) {
            total += junkItem.size;
        }
        return total;
    }

    /**
     * Returns 0 for a zero divisor; the cast truncates toward zero, so 1 of 3 gives 33.
     */
    public static int percentOf(double d, double d2) {
        if (d2 == 0.0d) {
            return 0;
        }
        return (int) ((d / d2) * 100.0d);
    }
}
