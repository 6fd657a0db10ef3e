/*
 * Keeps the local cleaning database in the app files directory current by copying the bundled
 * asset when needed and running a download-based update. requestUpdate checks the network, the
 * update preference and the file's age, then asks the server about the current version. When the
 * answer flags an update, it backs up any existing file and downloads into cleardb.temp with this
 * object as listener. finish installs the download only on an MD5 match; failed restores the
 * backup, and both delete the temp file.
 */
package com.melrevik.libclean.db;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevik.libclean.CleanPrefs;
import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.mode.CleanRubbishLibraryEntity;
import com.melrevik.libclean.utils.ApkInfoParser;
import com.cytaro.DebugLog2;
import com.cytaro.PathConfig;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.Callback;
import com.zenretec.library.http.HttpClientFactory;
import com.zenretec.library.http.bean.Response;
import com.zenretec.library.util.AccessInfoUtil;
import com.zenretec.library.util.AppContextHolder;
import com.zenretec.library.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class ClearDbManager implements ClearDbDownloader.ClearDbDownloadListener {
    public static final String TAG = "ClearManager";
    /**
     * Update threshold in days, compared against the days since the last recorded update.
     */
    private static int minUpdateVersion = 7;
    private static final int REQUIRED_DB_VERSION = 18;
    private static final String DB_FILE_NAME = "filepath.db";
    private static String backupDbName = "filepath.db.bak";
    private SQLiteDatabase database;

    // Copies the bundled database from assets when it is missing, outdated or modified.
    public static String getDbPath() {
        String path = AppContextHolder.getContext().getFilesDir().getPath();
        File targetFile = new File(path, DB_FILE_NAME);
        InputStream is = null;
        try {
            is = AppContextHolder.getContext().getAssets().open(DB_FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!targetFile.exists()) {
            PathConfig.copyAssetFile(AppContextHolder.getContext(), DB_FILE_NAME, path);
        } else {
            if (targetFile.exists()) {
                // The asset is recopied when the file's version is below 18. Otherwise it is
                // recopied only when the file's MD5 is known and matches neither the MD5 saved
                // after the last download nor the bundled asset's, so a verified download survives
                // this check.
                int dbVer = getDbVersion();
                String curMd5 = Md5Utils.md5OfFile(targetFile);
                if (dbVer < 18) {
                    PathConfig.copyAssetFile(AppContextHolder.getContext(), DB_FILE_NAME, path);
                } else if (!(curMd5 == null || curMd5.equals(CleanPrefs.getDbMd5(AppContextHolder.getContext())) || curMd5.equals(Md5Utils.md5OfStream(is)))) {
                    PathConfig.copyAssetFile(AppContextHolder.getContext(), DB_FILE_NAME, path);
                }
            }
        }
        // When md5OfStream runs, it has already closed the stream; this covers the paths where it
        // did not run. A failed asset open leaves is null.
        IoUtils.closeQuietly(is);
        return targetFile.getPath();
    }

    /**
     * Opens the prepared file read-only. On any exception the field keeps its previous value,
     * which is null before the first success.
     */
    public SQLiteDatabase openDatabase() {
        try {
            database = SQLiteDatabase.openDatabase(getDbPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
        }
        return database;
    }

    /**
     * Returns the version column of the last row read from db_config_table. It returns 0 when the
     * file is missing, has no rows or cannot be queried, and the cursor and connection are closed
     * even on failure.
     */
    public static int getDbVersion() {
        Cursor cursor = null;
        int result = 0;
        String path = AppContextHolder.getContext().getFilesDir().getPath();
        File targetFile = new File(path, DB_FILE_NAME);
        if (targetFile.exists()) {
            SQLiteDatabase clearDb = null;
            try {
                clearDb = SQLiteDatabase.openDatabase(targetFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                if (clearDb != null) {
                    cursor = clearDb.rawQuery("select version from db_config_table", null);
                    while (cursor != null && cursor.moveToNext()) {
                        result = cursor.getInt(0);
                    }
                }
            } catch (Exception e) {
                DebugLog2.logError(TAG, e);
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable th) {
                }
                try {
                    if (clearDb != null && clearDb.isOpen()) {
                        clearDb.close();
                    }
                } catch (Throwable th) {
                }
            }
        }
        return result;
    }

    /**
     * Turns the key bytes from SecurityAppInfo into a String with the platform default charset, or
     * returns null when none are returned.
     */
    public static String getKeyString() {
        DebugLog2.log(TAG, (Object) "getDecrytedKey");
        byte[] bytes = SecurityAppInfo.getSolidKey(AppContextHolder.getContext());
        if (bytes != null) {
            return new String(bytes);
        }
        return null;
    }

    /**
     * A NullPointerException from fetching the key or decrypting yields an empty string instead of
     * propagating.
     */
    public static String decryptText(String apkName) {
        try {
            String keyStr = getKeyString();
            return ApkInfoParser.decrypt(apkName, keyStr);
        } catch (NullPointerException e) {
            return "";
        }
    }

    public void requestUpdate() {

        if (!isUpdateNeeded()) return;

        // The local version, 0 when the file is missing, is sent as the version parameter.
        int currentVersion = getDbVersion();
        Call<Response<CleanRubbishLibraryEntity>> call = DbApiProvider.getApi().
                getRubbishCleanLibrary(currentVersion);
        call.enqueue(new Callback<Response<CleanRubbishLibraryEntity>>() {
            @Override
            public void onResponse(final Call<Response<CleanRubbishLibraryEntity>> call,
                                   Response<CleanRubbishLibraryEntity> response) {

                CleanResult.CleanItem resItem = getCleanItem(response);
                if (resItem != null && resItem.needUpdate) {

                    final String url = resItem.url;
                    ClearDbDownloader downloader =
                            new ClearDbDownloader(AppContextHolder.getContext());
                    downloader.setListener(ClearDbManager.this);

                    // An existing file is first copied to filepath.db.bak so that failed can
                    // restore it; if the copy fails, the download is skipped.
                    if (hasDbFile()) {
                        if (backupDb()) {
                            startDownload(resItem, url, downloader);
                        }
                    } else {
                        startDownload(resItem, url, downloader);
                    }
                }
            }

            // Request failures are ignored; the next requestUpdate call repeats all checks.
            @Override
            public void onFailure(Call<Response<CleanRubbishLibraryEntity>> call,
                                  Throwable t) {
            }
        });
    }

    private void startDownload(CleanResult.CleanItem res, String url, ClearDbDownloader downloader) {
        if (res != null && downloader != null) {
            downloader.download(url, getTempFile(), res.md5);
        }
    }

    private CleanResult.CleanItem getCleanItem(Response<CleanRubbishLibraryEntity> response) {
        CleanResult.CleanItem resItem = null;
        // Only a success code with a non-null body produces an item; anything else returns null
        // and requestUpdate does nothing.
        if (response != null && HttpClientFactory.isSuccess(response.getCode()) && response.getData() != null) {
            resItem = new CleanItemConverter().convert(response.getData());
        }
        return resItem;
    }

    private static boolean isUpdateNeeded() {
        boolean localDbWrong = false;
        // The non-short-circuit & evaluates both calls. An update is needed when the file is
        // missing or is more than minUpdateVersion days old, for example 8 days against 7. It is
        // never needed without network or with the preference off.
        if (AccessInfoUtil.isNetworkAvailable(AppContextHolder.getContext())
                & isUpdateEnabled()) {
            if (!hasDbFile()) {
                localDbWrong = true;
            } else if (CleanPrefs.getDaysSinceDbUpdate(AppContextHolder.getContext())
                    > minUpdateVersion) {
                localDbWrong = true;
            }
        }
        return localDbWrong;
    }

    /**
     * Defaults to enabled when the preference is unset.
     */
    private static boolean isUpdateEnabled() {
        return CleanPrefs.getBoolean2(AppContextHolder.getContext(),
                "clean_database_update_set", true);
    }

    private static boolean hasDbFile() {
        return getDbFile().exists();
    }

    private static boolean backupDb() {
        boolean result = true;
        try {
            copyFile(getDbFile(), getBackupFile());
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @SuppressLint({"RESOURCE_LEAK"})
    public static void copyFile(File sourceFile, File targetFile) throws Exception {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(targetFile);
            inputChannel = inputStream.getChannel();
            outputChannel = outputStream.getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } finally {
            IoUtils.closeQuietly(inputChannel, outputChannel, inputStream, outputStream);
        }
    }

    /**
     * False when md5code is null or the file cannot be read; the comparison ignores case.
     */
    private static boolean isMd5Match(File sourceFile, String md5code) {
        boolean same = false;
        if (md5code != null && md5code.equalsIgnoreCase(Md5Utils.md5OfFile(sourceFile))) {
            same = true;
        }
        return same;
    }

    /**
     * Deletes the current database before renaming, so the rename lands on a free path, then
     * clears the stored MD5; finish stores the real one right after.
     */
    private static void installDb(File newDbFile) {
        if (newDbFile != null) {
            File targetDb = getDbFile();
            if (targetDb.exists()) {
                targetDb.delete();
            }
            newDbFile.renameTo(targetDb);
            saveDbMd5("");
        }
    }

    public static File getDbFile() {
        String path = AppContextHolder.getContext().getFilesDir().getPath();
        return new File(path, DB_FILE_NAME);
    }

    private static File getBackupFile() {
        String path = AppContextHolder.getContext().getFilesDir().getPath();
        return new File(path, backupDbName);
    }

    private static void saveDbMd5(String md5) {
        CleanPrefs.setDbMd5(AppContextHolder.getContext(), "");
        CleanPrefs.setDbMd5(AppContextHolder.getContext(), md5);
    }

    // 下载完成后，回调
    public void finish(File targetFile, String md5) {
        // A mismatched or unreadable download is discarded and the installed file is left
        // untouched. In either case the temp file is removed afterwards.
        if (isMd5Match(targetFile, md5)) {
            installDb(targetFile);
            saveDbMd5(md5);
            CleanPrefs.setDbLastUpdateTime(AppContextHolder.getContext());
        }
        deleteTempFile();
    }

    // 下载失败的回调
    public void failed() {
        // Moves filepath.db.bak back to the database name; with no backup, the current file stays
        // as it is.
        restoreBackup();
        deleteTempFile();
    }

    private void restoreBackup() {
        File backup = getBackupFile();
        if (backup.exists() && getDbFile() != null) {
            backup.renameTo(getDbFile());
        }
    }

    /**
     * The same path that startDownload hands to the downloader, so deleteTempFile removes the
     * download.
     */
    private File getTempFile() {
        return new File(AppContextHolder.getContext().getFilesDir().getPath(), "cleardb.temp");
    }

    private void deleteTempFile() {
        File tempFile = getTempFile();
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }
}
