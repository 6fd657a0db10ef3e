package com.zenretec.os;

import android.os.Environment;

import com.zenretec.library.AppConfig;

import java.io.File;

/**
 * Folders on external storage: downloaded APKs, the picture recycle bin, and the album that
 * restored pictures go to (the last two with a trailing separator, as callers append file names).
 */
public class MConstants {
    public static final String DEFAULT_MARKET_SUBDIR = AppConfig.baseDir + File.separator + "apk";
    public static final String PIC_RECYCLE_BIN_DIR = AppConfig.baseDir + File.separator + ".recycle_bin" + File.separator;
    public static final String APP_ALBUM_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Restored" + File.separator;
}
