/*
 * Collects constants for the download code: file extensions, buffer and chunk sizes, directory
 * names and paths under AppConfig.baseDir, a retry limit, and a User-Agent string. The User-Agent
 * is assembled once from android.os.Build fields when the class is first initialised.
 */
package com.melrevik.libclean.download;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;

public class DownloadConfig {


    /** Tag used for debugging/logging */
    public static final String DOWNLOAD_MANAGER_TAG = "DownloadManager";

    public static final String HTML_EXTENSION = ".html";
    public static final String BIN_EXTENSION = ".bin";
    public static final String TXT_EXTENSION = ".txt";
    public static final String UNDERSCORE = "_";


    public static final String OPEN_PAREN = "(";
    public static final String CLOSE_PAREN = ")";

    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	/**
	 * 20480 bytes is 20 KB, five times BUFFER_SIZE.
	 */
	public static final int LARGE_BUFFER_SIZE = 20480;

	public static final long MIN_PROGRESS_STEP = 50;

	/** Enable separate debug logging for downloads. */
    public static final boolean DEBUG;

	private static final boolean FORCE_TRACE_OFF = false;
	private static final boolean FORCE_DEBUG_OFF = false;

    static {
        DEBUG = false;
    }

	static final boolean VERBOSE = false;

    /**
     * 512 * 1024 = 524288 bytes.
     */
    public static final long MAX_CHUNK_SIZE = 512 * 1024;
    /**
     * The amount of progress that has to be done before the progress bar gets shown.
     */
    public static final float PROGRESS_EPSILON = 0.01f;
    /**
     * Computed once at class load. With a baseDir of "/data/x", this gives "/data/x/apk".
     */
    public static final String APK_DIR_PATH = com.zenretec.library.AppConfig.baseDir + File.separator + "apk";
    /**  设置缓冲区大小4K */
    public static final int BUFFER_SIZE = 4096;
	public static final String FILES_DIR_PATH = com.zenretec.library.AppConfig.baseDir + File.separator+"files";

    /** Maximum retry count. */
    public static final int MAX_RETRY_COUNT = 5;

	public static final String DOWNLOADS_AUTHORITY = "com.android.providers.downloads.documents";
	public static final boolean ENABLE_LOGGING = false;
	public static final String DOWNLOADS_DIR_NAME = "downloads";
	public static final String APK_DIR_NAME = "apk";
	public static final String DOWNLOAD_FILE_DIR_NAME = "downloadfile";

    static {
        // As an example, with RELEASE "9", CODENAME "REL", MODEL "M1" and ID "X1", the result is
        // "AndroidDownloadManager/9 (Linux; U; Android 9; M1 Build/X1)". With all three fields
        // empty, it is "AndroidDownloadManager (Linux; U; Android)".
        final StringBuilder builder = new StringBuilder();
        final boolean validRelease = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        final boolean validId = !TextUtils.isEmpty(Build.ID);
        // The model is added only on release builds, that is, when CODENAME equals "REL".
        final boolean validModel = "REL".equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL);

        builder.append("AndroidDownloadManager");
        if (validRelease) {
            builder.append("/").append(Build.VERSION.RELEASE);
        }

        builder.append(" (Linux; U; Android");

        if (validRelease) {
            builder.append(" ").append(Build.VERSION.RELEASE);
        }

        // Add the model for the release build.
        if (validModel || validId) {
            builder.append(";");
            if (validModel) {
                builder.append(" ").append(Build.MODEL);
            }
            if (validId) {
                builder.append(" Build/").append(Build.ID);
            }
        }

        builder.append(")");
	
		// A blank final may be assigned in a static block that precedes its declaration, as long
		// as it is assigned exactly once. This is the only assignment.
		USER_AGENT = builder.toString();
	}

	public static final String USER_AGENT;

}
