package com.zenretec.library;

import android.os.Environment;

import java.io.File;

/**
 * App settings the application fills in at start (name, debug, statistic toasts), and the app's
 * folder on external storage.
 */
public class AppConfig {
    public static String appName;
    public static boolean debug;
    public static boolean showStatisticToast;
    public static final String baseDir =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CleanApp";
}
