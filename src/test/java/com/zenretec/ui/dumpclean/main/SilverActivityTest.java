/*
 * Runs the junk-cleaning screen under Robolectric against real files on the shadow external
 * storage. Each test writes zero-filled files and starts the activity with intent extras. It then
 * polls until the scan's fragments appear under their tags ("scannedF", "cleanedF", "scanning").
 * Cleaning is checked by capturing the queued BackgroundDoSomethingService intent, running it by
 * hand on the test thread, and looking at what is left on disk. waitFor and waitForService
 * alternate real sleeps with main-looper idling, because scanning runs on worker threads while its
 * results are posted to the main thread.
 */
package com.zenretec.ui.dumpclean.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.ScanHelp;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.wechat.other.WeChatPathUtils;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DumpCleanHelper;
import com.zenretec.ui.dumpclean.GCCleanOverFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SilverActivityTest {

    /**
     * External storage directory for the current test; setUp sets it and each test writes its junk
     * files under it.
     */
    private File root;

    @Before
    public void setUp() {
        // Storage must be marked mounted before its directory is read, so that the storage the
        // scanners look at is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // Points the library's static storage root at the same shadow directory, so scans look
        // only at files this test wrote.
        CommonConstants.SDCard = root.getAbsolutePath();
        // Static list, so it is reset to empty in every test and no account directories from an
        // earlier test are carried over.
        WeChatPathUtils.accountDirs = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4,294,967,296 bytes (4 GiB); with availMem equal to totalMem, the shadow
        // reports no memory in use.
        info.totalMem = 4L << 30;
        info.availMem = 4L << 30;
        ShadowActivityManager shadowAm = shadowOf(am);
        shadowAm.setMemoryInfo(info);
    }

    /**
     * Creates the folder if needed and writes `bytes` zero bytes, replacing any file already
     * there; the mkdirs result is ignored.
     */
    static File junk(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * Polls at most 60 rounds; each round sleeps 200 ms of real time for the workers, then
     * advances the main looper 500 ms so posted and delayed tasks run. The worst case is about 12
     * s real and 30 s of looper time before the final assertion fails with `what`.
     */
    static void waitFor(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Follows the services the app started until one of the given class turns up. */
    static Intent waitForService(Class<?> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 60; i++) {
            // getNextStartedService removes each intent it returns, so intents for other services
            // are consumed here and cannot be found by a later call.
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                // Implicit intents have no component, so the null check guards getClassName.
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Reached only after all 60 rounds find no matching start.
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /**
     * Names come back in adapter order, so indexOf on the list gives a group's position; a group
     * that is not a JunkGroup would fail the cast.
     */
    static List<String> groupNames(ExpandableListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            names.add(((JunkGroup) adapter.getGroup(i)).getName());
        }
        return names;
    }

    /** Home's clean tab: scan finds the rule DB's cache and leftover files, clean deletes them, result page shows the size. */
    @Test
    public void scanListsJunkThenCleanDeletesSelectionAndShowsFreedSize() throws Exception {
        // A 300 KB file in a cache folder, the cache side of the expected 800 KB total.
        File cache = junk(new File(root, "sina/weibo/.weibo_pic_new"), "a.jpg", 300 * 1024);
        File leftover = junk(new File(root, "UCDownloads"), "b.tmp", 200 * 1024);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SilverActivity.class).putExtra("from", 4);
        // setup() takes the activity through create, start and resume, which is where the scan is
        // started.
        SilverActivity activity = Robolectric.buildActivity(SilverActivity.class, intent).setup().get();
        waitFor("scan result list shown", () -> activity.getSupportFragmentManager().findFragmentByTag("scannedF") != null);

        Fragment scanned = activity.getSupportFragmentManager().findFragmentByTag("scannedF");
        // The fragment's view must already exist; it does once the tag is found after the wait.
        ExpandableListView list = scanned.getView().findViewById(R.id.elv_junk_list);
        List<String> names = groupNames(list.getExpandableListAdapter());
        assertTrue(names.toString(), names.contains("缓存垃圾"));
        assertTrue(names.toString(), names.contains("卸载残留"));
        // The size shown on this button is the total of the current selection.
        TextView button = activity.findViewById(R.id.btn_stop);
        // 300 KB cache + the same folder as a leftover of the removed app + 200 KB leftover
        assertTrue(button.getText().toString(), button.getText().toString().contains("800.00KB"));

        // Untick the UC leftover: its group turns partial and the button drops to 600 KB.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Position of the leftover group; it exists because of the assertion above.
        int residues = names.indexOf("卸载残留");
        int uc = 0;
        // Walks the group's children until the named one; if it were missing, getChild would run
        // past the end.
        while (!"UC浏览器".equals(((JunkChild) adapter.getChild(residues, uc)).name)) {
            uc++;
        }
        // A null convertView makes the adapter build a fresh row bound to that child; clicking its
        // checkbox toggles that child's selection.
        adapter.getChildView(residues, uc, false, null, list).findViewById(R.id.junk_child_check).performClick();
        // Runs the UI updates the click posted, before the group state and button text are read.
        shadowOf(Looper.getMainLooper()).idle();
        // A new group view is built, so it reflects the selection state after the click.
        assertTrue(adapter.getGroupView(residues, false, null, list).findViewById(R.id.header_check).isActivated());
        assertTrue(button.getText().toString(), button.getText().toString().contains("600.00KB"));

        // The clean starts the background service, whose start is only queued under Robolectric.
        button.performClick();
        Intent service = waitForService(BackgroundDoSomethingService.class);
        // Builds the captured service and runs handleIntent synchronously, so the deletions are
        // done before the file checks below.
        Robolectric.buildIntentService(BackgroundDoSomethingService.class, service).create().handleIntent();
        // The ticked cache file is gone, while the unticked leftover stays.
        assertFalse(cache.exists());
        assertTrue(leftover.exists());

        // The result page comes after the service work, so it is polled for separately.
        waitFor("result page shown", () -> activity.getSupportFragmentManager().findFragmentByTag("cleanedF") != null);
        GCCleanOverFragment over = (GCCleanOverFragment) activity.getSupportFragmentManager().findFragmentByTag("cleanedF");
        TextView desc = over.getView().findViewById(R.id.tv_clean_desc);
        // The freed size on the result page matches the 600 KB left selected.
        assertTrue(desc.getText().toString(), desc.getText().toString().contains("600KB"));
    }

    /** Back from the trust list the page rescans; "stop" ends that scan at once and leaves the scanning page for the partial result. */
    @Test
    public void stopEndsScanWithPartialResult() throws Exception {
        // One leftover file gives the scan something to find.
        junk(new File(root, "UCDownloads"), "b.tmp", 200 * 1024);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SilverActivity.class).putExtra("from", 4);
        ActivityController<SilverActivity> page = Robolectric.buildActivity(SilverActivity.class, intent).setup();
        SilverActivity activity = page.get();
        // Either tag shows the first scan has finished, whichever page it ended on.
        waitFor("first result shown", () -> activity.getSupportFragmentManager().findFragmentByTag("scannedF") != null
                || activity.getSupportFragmentManager().findFragmentByTag("cleanedF") != null);

        AppDataCenter.getInstance().setScanning(true); // what the trust list sets after a removal
        // Pausing and resuming runs onResume again, now with the scanning flag set.
        page.pause().resume(); // the page starts a new scan
        assertTrue(ScanHelp.getInstance().isScanning());
        // The tag "stop" shows the button is in its stop role while the scan runs.
        assertEquals("stop", activity.findViewById(R.id.btn_stop).getTag());

        activity.findViewById(R.id.btn_stop).performClick();
        // Lets the stop's posted fragment changes run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ScanHelp.getInstance().isScanning());
        // The scanning fragment is removed, and one of the two result fragments holds the partial
        // result.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("scanning"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("scannedF") != null
                || activity.getSupportFragmentManager().findFragmentByTag("cleanedF") != null);
        Thread.sleep(1000); // the stopped scanners return before another scan starts
    }

    /** Home's "clean now" (key_show_start_clean) with a scan result already there starts cleaning at once. */
    @Test
    public void startCleanIntentCleansTheExistingResult() throws Exception {
        File leftover = junk(new File(root, "UCDownloads"), "b.tmp", 200 * 1024);
        // Runs the helper's scan with a null argument outside any activity; the wait holds until
        // ScanHelp reports cleaning, which the wait labels as the scan being finished.
        DumpCleanHelper.startClean(null);
        waitFor("scan finished", () -> ScanHelp.getInstance().isCleaning());

        // With the flag set and a result already present, the activity starts the clean itself, so
        // no click is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SilverActivity.class)
                .putExtra("key_show_start_clean", true).putExtra("from", 4);
        SilverActivity activity = Robolectric.buildActivity(SilverActivity.class, intent).setup().get();
        Intent service = waitForService(BackgroundDoSomethingService.class);
        Robolectric.buildIntentService(BackgroundDoSomethingService.class, service).create().handleIntent();
        // The service run above deleted the leftover found by the earlier scan.
        assertFalse(leftover.exists());
        waitFor("result page shown", () -> activity.getSupportFragmentManager().findFragmentByTag("cleanedF") != null);
    }
}
