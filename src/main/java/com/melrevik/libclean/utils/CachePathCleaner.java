package com.melrevik.libclean.utils;

import android.os.Environment;

import java.io.File;
import java.util.List;

/**
 * 视频缓存路径的大小统计与清理
 */
public class CachePathCleaner {
    private static final int MAX_DEPTH = 15;

    /**
     * Size of a file, or of everything below a directory; depth is the level of file below the
     * starting point (0 for the start). Levels past MAX_DEPTH are not counted.
     */
    public static long getFileSize(File file, int depth) {
        if (file == null || !file.exists() || depth > MAX_DEPTH) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFileSize(f, depth + 1);
            }
        }
        return size;
    }

    /**
     * Deletes each path, given relative to the external storage root, with all it holds.
     */
    public static void cleanPaths(List<String> pathsRelativeToSdcard) {
        if (pathsRelativeToSdcard == null) {
            return;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String path : pathsRelativeToSdcard) {
            if (path == null || path.length() == 0) {
                continue;
            }
            FileUtils.deleteRecursively(new File(root + path));
        }
    }
}
