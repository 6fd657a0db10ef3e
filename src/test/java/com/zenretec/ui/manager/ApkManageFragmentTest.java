/*
 * Robolectric test of APK management. Fake APK files are written to the shadowed Download folder,
 * with archive info registered for all but one on the shadow PackageManager. ClassifyActivity is
 * then opened with the show_apk_files action, and the test waits until ApkManageFragment's scan
 * reports that it is over. Every adapter row is read by file name to check its tip, group and
 * check state. After clean is pressed, the test waits for ApkCleanFragment2's result child
 * fragment and checks which files are gone. freshSingletons clears two static instances before
 * each test so the scan data starts empty.
 */
package com.zenretec.ui.manager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.ApkSubItem;
import com.zenretec.R;
import com.zenretec.ui.slidemenu.ClassifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkManageFragmentTest {

    /** Singletons outlive a test class in Robolectric's shared sandbox: start from a fresh one. */
    @Before
    public void freshSingletons() {
        // The strings must match the private static field names, or reflection fails at run time.
        ReflectionHelpers.setStaticField(AppDataCenter.class, "instance", null);
        ReflectionHelpers.setStaticField(ApkModelImpl.class, "instance", null);
    }

    /**
     * Builds a package record whose versionName is derived from its code, e.g. 5 gives "5.0".
     */
    static PackageInfo info(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionCode + ".0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        return info;
    }

    /**
     * Writes 4096 zero bytes. Only when info is given is it registered as the archive info for
     * that path; with null the file has no parsable package, the case the list marks broken.
     */
    static File apk(ShadowPackageManager pm, File dir, String name, PackageInfo info) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        if (info != null) {
            pm.setPackageArchiveInfo(file.getAbsolutePath(), info);
        }
        return file;
    }

    /** The scan runs on real threads: idle until the list says it is over. */
    static void waitForScan(ApkManageFragment list) throws InterruptedException {
        TextView progress = list.getView().findViewById(R.id.tv_scan_progress);
        String over = list.getString(R.string.scan_result_tips);
        // Up to 100 rounds, each a 100 ms sleep plus 300 ms of looper time. contentEquals compares
        // the shown text without building a String on every round.
        for (int i = 0; i < 100 && !over.contentEquals(progress.getText()); i++) {
            idle(1);
        }
        assertEquals(over, progress.getText().toString());
    }

    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Home row "安装包管理": the Download folder's APKs are marked, the checked ones are deleted. */
    @Test
    public void marksApksAndDeletesTheChecked() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The installed game is version 5, so game_3.apk at version 3 is the old-version case.
        pm.installPackage(info("org.example.game", 5));
        File download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        File old = apk(pm, download, "game_3.apk", info("org.example.game", 3));
        // Two files with the same package and version 2, which is not installed: one should be
        // kept as not installed and the other marked as a duplicate.
        apk(pm, download, "tool.apk", info("org.example.tool", 2));
        apk(pm, download, "tool(1).apk", info("org.example.tool", 2));
        File broken = apk(pm, download, "broken.apk", null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction("show_apk_files");
        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        // The show_apk_files action is what this test expects to put ApkManageFragment into
        // fragmentContainer.
        ApkManageFragment list = (ApkManageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        waitForScan(list);
        ApkListViewAdapter adapter = (ApkListViewAdapter) ((ExpandableListView) list.getView().findViewById(R.id.elv_apk)).getExpandableListAdapter();
        Map<String, ApkSubItem> rows = new HashMap<>();
        // Collects every child of every group by file name, and checks each child's mGroupType
        // against the mType of its group.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                ApkSubItem item = adapter.getChildItem(g, c);
                rows.put(new File(item.mApkData.mApkPath).getName(), item);
                assertEquals(adapter.getGroupItem(g).mType, item.mGroupType);
            }
        }
        // The four names are distinct, so 4 entries means each file appears in the list.
        assertEquals(4, rows.size());
        assertEquals(activity.getString(R.string.old_version_apk), rows.get("game_3.apk").mApkData.mTips);
        assertEquals(activity.getString(R.string.broken_apk), rows.get("broken.apk").mApkData.mTips);
        // Of the two copies of one version, the one listed second is the repeat.
        boolean copyIsRepeat = rows.get("tool(1).apk").mApkData.mTips.equals(activity.getString(R.string.duplicate_apk));
        // Which copy the scan calls the repeat is left open: the test derives first and second
        // from the tip of tool(1).apk.
        ApkSubItem first = rows.get(copyIsRepeat ? "tool.apk" : "tool(1).apk");
        ApkSubItem second = rows.get(copyIsRepeat ? "tool(1).apk" : "tool.apk");
        assertEquals(activity.getString(R.string.uninstall_new_apk), first.mApkData.mTips);
        // Passes only when first is unchecked and in TYPE_RESERVE.
        assertFalse("reserve group, unchecked", first.isChecked || first.mGroupType != ApkGroupItem.TYPE_RESERVE);
        assertEquals(activity.getString(R.string.duplicate_apk), second.mApkData.mTips);
        // The old, duplicate and broken files must start checked, since clean deletes the checked
        // ones.
        assertTrue(rows.get("game_3.apk").isChecked && second.isChecked && rows.get("broken.apk").isChecked);
        File kept = new File(first.mApkData.mApkPath), repeat = new File(second.mApkData.mApkPath);

        list.getView().findViewById(R.id.btn_clean).performClick();
        // Runs the fragment transaction the clean click queued, so the container can be read back.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment clean = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(clean instanceof ApkCleanFragment2);
        Fragment over = null;
        // Waits up to 60 rounds for the child tagged ApkCleanInfoStreamListFragment, the result
        // page.
        for (int i = 0; i < 60 && over == null; i++) {
            idle(1);
            over = clean.getChildFragmentManager().findFragmentByTag("ApkCleanInfoStreamListFragment");
        }
        assertNotNull("result page", over);
        // Five more rounds, about 2 s of real time, let the deletions finish before the files are
        // checked.
        idle(5);
        assertFalse(old.exists() || repeat.exists() || broken.exists());
        // The reserved copy was not checked, so it must survive the clean.
        assertTrue("kept: not installed", kept.exists());
    }
}
