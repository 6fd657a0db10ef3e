/*
 * Tests the rule database that ClearDbManager copies from the app's assets and may replace with a
 * downloaded version. makeDb builds a small SQLite file holding only a version row, which is
 * enough for getDbVersion to read. The first test covers the asset copy, key decoding, and which
 * existing copies getDbPath replaces. The update tests start a local ApiServer over a folder whose
 * JSON answer offers version 19 with a URL and an md5, while another runs from the home screen
 * through a junk scan. The database file and the md5 stored in CleanPrefs are shared state, so
 * tests call getDbPath first to start from the shipped version 18.
 */
package com.melrevik.libclean.db;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.melrevik.libclean.CleanPrefs;
import com.melrevik.libclean.ScanHelp;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.utils.CommonConstants;
import com.melrevik.libclean.utils.ApkInfoParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import com.zenretec.R;
import com.zenretec.ui.notifyclean.NotificationCleanServiceTest;
import com.zenretec.ui.dumpclean.CleanSetActivity;
import com.zenretec.ui.dumpclean.DumpCleanNavigator;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.home.HomeTabActivityTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClearDbManagerTest {

    /** A rule database of the given version, as a downloaded or stale copy would be. */
    private static File makeDb(File file, int version) {
        // Deleting first matters: the create table statement below has no IF NOT EXISTS and would
        // fail on a file that already holds the table.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Only the config table is made, so such a file carries a version but no package rules.
        db.execSQL("create table db_config_table (version integer)");
        ContentValues values = new ContentValues();
        values.put("version", version);
        db.insert("db_config_table", null, values);
        db.close();
        return file;
    }

    /** The shipped asset is copied, recopied over an older or altered copy, and its rules decrypt with the native key. */
    @Test
    public void assetDbCopiedByVersionAndMd5AndDecrypts() throws Exception {
        // Opening through ClearDbManager copies the asset into place when needed; moveToFirst is
        // unchecked, so the test expects at least one type 1 row.
        SQLiteDatabase db = new ClearDbManager().openDatabase();
        Cursor c = db.rawQuery("select encrypted_pck_name, encrypted_app_name from package_table where type = 1", null);
        c.moveToFirst();
        String key = ClearDbManager.getKeyString();
        // The stored package name must equal the plain name encoded with the key from
        // getKeyString.
        assertEquals(c.getString(0), ApkInfoParser.decodeAppKey("com.sina.weibo", key));
        assertEquals("微博", ClearDbManager.decryptText(c.getString(1)));
        // For input that is not a rule ciphertext, decryptText returns an empty string.
        assertEquals("", ClearDbManager.decryptText("bm90IGEgcnVsZQ=="));
        c.close();
        db.close();
        // The shipped asset carries version 18.
        assertEquals(18, ClearDbManager.getDbVersion());

        // A copy with a lower version (17) is overwritten by the asset on the next getDbPath.
        makeDb(ClearDbManager.getDbFile(), 17);
        ClearDbManager.getDbPath();
        assertEquals("older copy replaced", 18, ClearDbManager.getDbVersion());

        // A higher version (20) whose md5 differs from the one kept in CleanPrefs is still
        // replaced.
        File altered = makeDb(ClearDbManager.getDbFile(), 20);
        ClearDbManager.getDbPath();
        assertEquals("altered copy replaced", 18, ClearDbManager.getDbVersion());

        // The file is rebuilt because the previous call replaced it; once its md5 is stored as the
        // installed one, getDbPath keeps version 20.
        makeDb(altered, 20);
        CleanPrefs.setDbMd5(RuntimeEnvironment.getApplication(), Md5Utils.md5OfFile(altered));
        ClearDbManager.getDbPath();
        assertEquals("installed update kept", 20, ClearDbManager.getDbVersion());
    }

    /** Update from the server stand-in: newer version offered, downloaded, installed only when its md5 matches. */
    @Test
    public void requestUpdateDownloadsAndInstallsNewerDb() throws Exception {
        // The temp folder is the server root; apiClean/getAppClearData.json is the answer written
        // below for the update request.
        File root = Files.createTempDirectory("server").toFile();
        new File(root, "apiClean").mkdirs();
        File served = makeDb(new File(root, "filepath-19.db"), 19);
        // Version 21 with its own bytes, so its md5 cannot match the md5 of filepath-19.db that
        // the answer names.
        makeDb(new File(root, "broken.db"), 21);
        ClearDbManager.getDbPath(); // the shipped database, as the first scan leaves it
        ApiServer server = ApiServer.start(root);
        try {
            File answer = new File(root, "apiClean/getAppClearData.json");
            // The URL points at broken.db while the md5 is that of filepath-19.db, so the download
            // fails the check and version 18 stays.
            Files.write(answer.toPath(), ("{\"code\":200,\"msg\":\"ok\",\"data\":{\"version\":19,\"url\":\"" + server.getBaseUrl()
                    + "/broken.db\",\"md5\":\"" + Md5Utils.md5OfFile(served) + "\",\"flag\":0}}").getBytes(StandardCharsets.UTF_8));
            new ClearDbManager().requestUpdate();
            // A fixed wait of about 3 s, since a rejected download changes nothing the test could
            // poll for.
            for (int i = 0; i < 15; i++) {
                idle();
            }
            assertEquals("md5 mismatch: not installed", 18, ClearDbManager.getDbVersion());

            Files.write(answer.toPath(), ("{\"code\":200,\"msg\":\"ok\",\"data\":{\"version\":19,\"url\":\"" + server.getBaseUrl()
                    + "/filepath-19.db\",\"md5\":\"" + Md5Utils.md5OfFile(served) + "\",\"flag\":0}}").getBytes(StandardCharsets.UTF_8));
            new ClearDbManager().requestUpdate();
            // This time the URL and md5 agree; the loop ends as soon as version 19 is read, or
            // after 50 rounds.
            for (int i = 0; i < 50 && ClearDbManager.getDbVersion() != 19; i++) {
                idle();
            }
            assertEquals(19, ClearDbManager.getDbVersion());
            // The installed file's md5 has been recorded, so the next open keeps 19 instead of
            // recopying the asset.
            ClearDbManager.getDbPath();
            assertEquals("kept on the next open", 19, ClearDbManager.getDbVersion());
        } finally {
            server.stop();
            for (File f : new File(root, "apiClean").listFiles()) {
                f.delete();
            }
            // The empty name deletes the root itself, last, which succeeds only once its contents
            // are gone.
            for (String name : new String[]{"apiClean", "filepath-19.db", "broken.db", ""}) {
                new File(root, name).delete();
            }
        }
    }

    /** From the start, home's update check installs the served version 19; the next junk scan finds its new rule's files, once for the installed app. */
    @Test
    public void servedUpdateFromHomeReachesTheNextScan() throws Exception {
        NotificationCleanServiceTest.install("com.sina.weibo", "微博", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CommonConstants.SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A 100 KiB file in the folder named by version 19's rule; the test expects no match for
        // it under the shipped rules.
        File video = new File(CommonConstants.SDCard, "sina/weibo/.video_cache/v.tmp");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[100 * 1024]);
        ApiServer server = ApiServer.start(new File("stubs/server"));
        HomeTabActivity home;
        try {
            home = HomeTabActivityTest.startHome(new Intent());
            // Waits, up to 50 rounds, for both the installed update and the cleaning flag that
            // home's start sets.
            for (int i = 0; i < 50 && (ClearDbManager.getDbVersion() != 19 || !ScanHelp.getInstance().isCleaning()); i++) {
                idle();
            }
            assertEquals(19, ClearDbManager.getDbVersion());
        } finally {
            server.stop();
        }
        // The server is already stopped, so this scan reads its rules from the installed database
        // file.
        DumpCleanNavigator.startSilverActivity(home); // a new scan
        SilverActivity junkList = Robolectric.buildActivity(SilverActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The fragment tagged scannedF is taken as the sign that the scan finished.
        for (int i = 0; i < 50 && junkList.getSupportFragmentManager().findFragmentByTag("scannedF") == null; i++) {
            idle();
        }
        String rules = "";
        // Appends the first cache entry name of every matching app child; a single name proves
        // exactly one match, while two matches would give the name twice.
        for (JunkGroup group : ScanHelp.getInstance().getJunkGroups()) {
            for (JunkChild app : group.getChildrenItems()) {
                if (app instanceof JunkChildCache && "com.sina.weibo".equals(((JunkChildCache) app).packageName)) {
                    rules += ((JunkChildCache) app).childCacheOfChild.get(0).name;
                }
            }
        }
        assertEquals("视频缓存", rules);
    }

    /** The rule-DB update switch of the clean settings screen stops the update check. */
    @Test
    public void updateSwitchOffInSettingsSkipsUpdate() throws Exception {
        File root = Files.createTempDirectory("server").toFile();
        new File(root, "apiClean").mkdirs();
        File served = makeDb(new File(root, "filepath-19.db"), 19);
        ClearDbManager.getDbPath();
        ApiServer server = ApiServer.start(root);
        File answer = new File(root, "apiClean/getAppClearData.json");
        try {
            Files.write(answer.toPath(), ("{\"code\":200,\"msg\":\"ok\",\"data\":{\"version\":19,\"url\":\"" + server.getBaseUrl()
                    + "/filepath-19.db\",\"md5\":\"" + Md5Utils.md5OfFile(served) + "\",\"flag\":0}}").getBytes(StandardCharsets.UTF_8));
            CleanSetActivity settings = Robolectric.buildActivity(CleanSetActivity.class).setup().get();
            // The click on the database row turns the update switch off before the check runs.
            settings.findViewById(R.id.rl_clean_database_set).performClick();
            new ClearDbManager().requestUpdate();
            for (int i = 0; i < 10; i++) {
                idle();
            }
            // No .bak file in the files folder and version still 18 show that nothing was
            // downloaded or installed.
            assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "filepath.db.bak").exists());
            assertEquals(18, ClearDbManager.getDbVersion());
        } finally {
            server.stop();
            answer.delete();
            for (String name : new String[]{"apiClean", "filepath-19.db", ""}) {
                new File(root, name).delete();
            }
        }
    }

    /**
     * The real 200 ms sleep lets background threads progress; advancing the looper clock 200 ms
     * then runs posts due in that window.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
