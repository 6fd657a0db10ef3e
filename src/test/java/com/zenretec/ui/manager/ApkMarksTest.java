/*
 * Runs the APK manager screen under Robolectric against fake APK files in the Downloads folder. It
 * checks the tip, the group and the check mark that each row gets from comparing its version with
 * the installed packages. The test clears two singletons and installs packages through the shadow
 * package manager. It writes APKs with helpers from ApkManageFragmentTest, opens ClassifyActivity
 * with the "show_apk_files" action, waits for the scan and reads the rows back by file name. It
 * then installs another version and passes AppIOUReceiver a package-added broadcast by hand, so
 * the list is marked again.
 */
package com.zenretec.ui.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ExpandableListView;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.ApkSubItem;
import com.zenretec.R;
import com.zenretec.os.AppIOUReceiver;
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
import java.util.HashMap;
import java.util.Map;

import static com.zenretec.ui.manager.ApkManageFragmentTest.apk;
import static com.zenretec.ui.manager.ApkManageFragmentTest.idle;
import static com.zenretec.ui.manager.ApkManageFragmentTest.info;
import static com.zenretec.ui.manager.ApkManageFragmentTest.waitForScan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkMarksTest {

    /** Singletons outlive a test class in Robolectric's shared sandbox: start from a fresh one. */
    @Before
    public void freshSingletons() {
        ReflectionHelpers.setStaticField(AppDataCenter.class, "instance", null);
        ReflectionHelpers.setStaticField(ApkModelImpl.class, "instance", null);
    }

    /**
     * Flattens every group of the list's adapter into one map keyed by file name, so the
     * assertions don't depend on which group a row landed in or on row order; two rows with the
     * same file name would overwrite each other.
     */
    private static Map<String, ApkSubItem> rows(ApkManageFragment list) {
        ApkListViewAdapter adapter = (ApkListViewAdapter) ((ExpandableListView) list.getView().findViewById(R.id.elv_apk)).getExpandableListAdapter();
        Map<String, ApkSubItem> rows = new HashMap<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                ApkSubItem item = adapter.getChildItem(g, c);
                // The key is the last path segment, e.g. a path ending in "Download/game_5.apk"
                // gives "game_5.apk".
                rows.put(new File(item.mApkData.mApkPath).getName(), item);
            }
        }
        return rows;
    }

    /**
     * Checks the three marks together; the check state is tied to the group, so a TYPE_DELETE row
     * must be checked and a row in any other group unchecked.
     */
    private static void assertMark(ClassifyActivity activity, ApkSubItem item, int tip, int group) {
        assertEquals(activity.getString(tip), item.mApkData.mTips);
        assertEquals(group, item.mGroupType);
        assertEquals("checked in the delete group only", group == ApkGroupItem.TYPE_DELETE, item.isChecked);
    }

    /** Version marks against the installed apps, and the re-mark when an APK's package gets installed. */
    @Test
    public void versionMarksFollowInstalledApps() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The game is installed at version 5, so game_5.apk matches the installed version and
        // game_6.apk is newer; the tool is not installed yet.
        pm.installPackage(info("org.example.game", 5));
        File download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        apk(pm, download, "game_5.apk", info("org.example.game", 5));
        apk(pm, download, "game_6.apk", info("org.example.game", 6));
        apk(pm, download, "tool_1.apk", info("org.example.tool", 1));
        apk(pm, download, "tool_2.apk", info("org.example.tool", 2));

        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class).setAction("show_apk_files")).setup().get();
        ApkManageFragment list = (ApkManageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Rows read before the scan finishes would be missing, so the map below would hold nulls.
        waitForScan(list);
        Map<String, ApkSubItem> rows = rows(list);
        // Worked case: game installed at 5 gives game_5 "already installed" (delete) and game_6
        // "new version" (reserve); the tool is absent, so the older tool_1 is "uninstalled old"
        // (delete) and tool_2 "uninstalled new" (reserve).
        assertMark(activity, rows.get("game_5.apk"), R.string.already_install_apk, ApkGroupItem.TYPE_DELETE);
        assertMark(activity, rows.get("game_6.apk"), R.string.new_version_apk, ApkGroupItem.TYPE_RESERVE);
        assertMark(activity, rows.get("tool_1.apk"), R.string.uninstall_old_apk, ApkGroupItem.TYPE_DELETE);
        assertMark(activity, rows.get("tool_2.apk"), R.string.uninstall_new_apk, ApkGroupItem.TYPE_RESERVE);

        // Version 2 of the tool gets installed: its APK is now "installed" and suggested for deletion.
        pm.installPackage(info("org.example.tool", 2));
        // The manifest's package receiver (Robolectric does not match its package: data scheme).
        new AppIOUReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.tool")));
        // Lets the work started by the receiver run before the rows are read again.
        idle(3);
        // The adapter is read anew, because the marks are checked on the items it holds after the
        // update.
        rows = rows(list);
        assertMark(activity, rows.get("tool_2.apk"), R.string.already_install_apk, ApkGroupItem.TYPE_DELETE);
        // Rows the install does not concern keep their earlier check state: game_6 stays unchecked
        // and tool_1 stays checked.
        assertFalse(rows.get("game_6.apk").isChecked);
        assertTrue(rows.get("tool_1.apk").isChecked);
    }
}
