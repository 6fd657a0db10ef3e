/*
 * Unit-tests JunkListAdapter directly on hand-built JunkGroup trees, with a plain Activity as its
 * context. The file, cache and group helpers set sizes and selection fields directly, so the
 * totals the tests pass must agree with their children. The tests cover the tri-state selection
 * that runs between sub-items, caches and the group header, and ignore actions that remove rows
 * and lower the header size. They also cover the leftover dialog, which lists and deletes folders,
 * and folder-wide ignoring of APK entries. Each check gets views from getChildView or getGroupView
 * with no convertView, so every call inflates a new view from the current data.
 */
package com.zenretec.ui.dumpclean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JunkListAdapterTest {

    /**
     * Makes one selected cache sub-item, with select 1, type 1 and package com.sina.weibo, whose
     * single path is the name under /sdcard/sina/weibo. size is in bytes.
     */
    private static JunkChildCacheOfChild file(String name, long size) {
        JunkChildCacheOfChild child = new JunkChildCacheOfChild();
        child.name = name;
        child.size = size;
        child.type = 1; // a rule-DB file, as the scanner makes it
        child.select = 1;
        child.packageName = "com.sina.weibo";
        child.paths = new ArrayList<>(Arrays.asList("/sdcard/sina/weibo/" + name));
        return child;
    }

    /**
     * The given files become childCacheOfChild in argument order. The size is set as given and not
     * summed, so callers pass a total that matches the files.
     */
    private static JunkChildCache cache(String name, String packageName, long size, JunkChild... files) {
        JunkChildCache cache = new JunkChildCache();
        cache.name = name;
        cache.packageName = packageName;
        cache.size = size;
        cache.childCacheOfChild = new ArrayList<>(Arrays.asList(files));
        return cache;
    }

    /**
     * Like the cache helper, this sets the group size as given rather than summing the children.
     */
    private static JunkGroup group(String name, long size, List<JunkChild> children) {
        JunkGroup group = new JunkGroup();
        group.setName(name);
        group.setSize(size);
        group.setChildrenItems(children);
        return group;
    }

    /** Tri-state checks: a cache with some sub-items ticked is partial (2), its group too; ticking the group ticks all. */
    @Test
    public void subItemChecksMakeParentAndGroupPartialThenGroupCheckSelectsAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The sub-item sizes 200 and 100 add up to the 300 given to the cache and the group.
        JunkChildCache cache = cache("微博", "com.sina.weibo", 300, file("pictures", 200), file("logs", 100));
        cache.select = 1;
        JunkGroup group = group("缓存垃圾", 300, new ArrayList<>(Arrays.<JunkChild>asList(cache)));
        List<Integer> messages = new ArrayList<>();
        // Records the what code of each message the adapter sends to its host handler.
        Handler host = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(msg.what);
            }
        };
        JunkListAdapter adapter = new JunkListAdapter(activity, new ArrayList<>(Arrays.asList(group)), host);
        ExpandableListView list = new ExpandableListView(activity);

        // Clicking the cache row expands it, and the group then reports 3 children: the cache row
        // plus its two sub-items under it.
        adapter.getChildView(0, 0, false, null, list).findViewById(R.id.junk_layout).performClick(); // expand the cache
        assertEquals(3, adapter.getChildrenCount(0));
        // Index 2 is the second sub-item, logs, since index 1 is pictures. Clicking its check
        // unticks it.
        adapter.getChildView(0, 2, false, null, list).findViewById(R.id.cache_type_check).performClick(); // untick "logs"
        shadowOf(Looper.getMainLooper()).idle();
        // With one of two sub-items ticked, the cache's select becomes 2, the partial state.
        assertEquals(2, cache.getSelect());
        View groupCheck = adapter.getGroupView(0, true, null, list).findViewById(R.id.header_check);
        assertTrue("group partial", groupCheck.isActivated());
        assertEquals(2, group.getSelect());
        // The host handler must have received a message whose what is 257.
        assertTrue("host told to recompute the clean-all button", messages.contains(257));

        // Clicking a partial header selects everything: the cache and each sub-item go to 1.
        groupCheck.performClick(); // partial -> all
        assertEquals(1, cache.getSelect());
        assertEquals(1, cache.childCacheOfChild.get(1).getSelect());
        // The group view is inflated again because the earlier view reflects the state from when
        // it was built. A full selection shows as selected and not activated.
        groupCheck = adapter.getGroupView(0, true, null, list).findViewById(R.id.header_check);
        assertFalse(groupCheck.isActivated());
        assertTrue(groupCheck.isSelected());

        // A second click on a fully selected header clears the cache and its sub-items to 0.
        groupCheck.performClick(); // all -> none
        assertEquals(0, cache.getSelect());
        assertEquals(0, cache.childCacheOfChild.get(0).getSelect());
    }

    /** Long press on a cache, "add to ignore list": the row goes and the group header drops by its size. */
    @Test
    public void ignoringCacheLowersGroupSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JunkChildCache weibo = cache("微博", "com.sina.weibo", 400 * 1024, file("pictures", 400 * 1024));
        JunkChildCache uc = cache("UC", "com.UCMobile", 400 * 1024, file("logs", 400 * 1024));
        // Two caches of 400 KiB each make the group's 800 KiB total.
        JunkGroup group = group("缓存垃圾", 800 * 1024, new ArrayList<>(Arrays.<JunkChild>asList(weibo, uc)));
        JunkListAdapter adapter = new JunkListAdapter(activity, new ArrayList<>(Arrays.asList(group)), new Handler(Looper.getMainLooper()));
        ExpandableListView list = new ExpandableListView(activity);

        // Long-pressing the first row, the 微博 cache, opens the ignore dialog, and its single
        // button removes that row.
        adapter.getChildView(0, 0, false, null, list).findViewById(R.id.junk_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_single).performClick();
        assertEquals(1, adapter.getChildrenCount(0));
        TextView header = adapter.getGroupView(0, true, null, list).findViewById(R.id.header_count);
        // 800 KiB minus 400 KiB leaves 409600 bytes, shown as "400.00KB", which means 1024-byte
        // units with two decimals.
        assertEquals("400.00KB", header.getText().toString());
    }

    /** A leftover row opens its dialog; "contains N files" lists the folders, "clean" deletes them at once. */
    @Test
    public void residueDialogListsItsFoldersAndCleansThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "UCDownloads");
        dir.mkdirs();
        // The file is empty. The residue's size of 4096 is set by hand and is not read from disk.
        new FileOutputStream(new File(dir, "a.tmp")).close();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JunkChildResidual residue = new JunkChildResidual();
        residue.name = "UC浏览器";
        residue.packageName = "com.UCMobile";
        residue.size = 4096;
        residue.select = 1;
        residue.paths = new ArrayList<>(Arrays.asList(dir.getAbsolutePath()));
        // The group size is 0 because this test does not check the header.
        JunkGroup group = group("卸载残留", 0, new ArrayList<>(Arrays.<JunkChild>asList(residue)));
        JunkListAdapter adapter = new JunkListAdapter(activity, new ArrayList<>(Arrays.asList(group)), new Handler(Looper.getMainLooper()));

        // For a leftover row, a plain click opens its dialog instead of toggling the check.
        adapter.getChildView(0, 0, false, null, new ExpandableListView(activity)).findViewById(R.id.junk_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView files = dialog.findViewById(R.id.dialogcheckbox);
        // The dialogcheckbox text must contain the path count, 1. Clicking it then opens
        // FileDetailsActivityPaths with those paths.
        assertTrue(files.getText().toString(), files.getText().toString().contains("1"));
        files.performClick();
        Intent paths = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileDetailsActivityPaths.class.getName(), paths.getComponent().getClassName());
        FileDetailsActivityPaths list = Robolectric.buildActivity(FileDetailsActivityPaths.class, paths).setup().get();
        ListView rows = list.findViewById(R.id.lv_file);
        assertEquals(1, rows.getAdapter().getCount());
        TextView name = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_filename);
        // The one listed row shows only the folder's last name segment, not its full path.
        assertEquals("UCDownloads", name.getText().toString());

        // The right button deletes the folder right away, with no polling, and the group, now
        // empty, drops out of the adapter, so the group count becomes 0.
        dialog.findViewById(R.id.btn_dialog_double_right).performClick();
        assertFalse(dir.exists());
        assertEquals(0, adapter.getGroupCount());
    }

    /** "Go to details" ignores the APK's folder: only APKs in that folder go, and their size leaves the group. */
    @Test
    public void ignoringApkFolderDropsOnlyItsApksAndTheirSize() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JunkChild> apks = new ArrayList<>();
        // Puts an empty x.apk in two folders, dl and dl2, and gives each entry a hand-set size of
        // 400 KiB for an 800 KiB group.
        for (String dir : new String[]{"dl", "dl2"}) {
            File file = new File(Environment.getExternalStorageDirectory(), dir + "/x.apk");
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
            JunkChildApk apk = new JunkChildApk();
            apk.mApkData = new ApkData();
            apk.mApkData.mApkPath = file.getAbsolutePath();
            apk.size = 400 * 1024;
            apks.add(apk);
        }
        JunkGroup group = group("无用安装包", 800 * 1024, apks);
        JunkListAdapter adapter = new JunkListAdapter(activity, new ArrayList<>(Arrays.asList(group)), new Handler(Looper.getMainLooper()));
        ExpandableListView list = new ExpandableListView(activity);

        // Clicking the first APK row opens its dialog, and tv_go_details ignores that APK's
        // folder, dl. Only the dl entry goes, so one child and 800 minus 400 KiB, shown as
        // "400.00KB", remain.
        adapter.getChildView(0, 0, false, null, list).findViewById(R.id.junk_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_details).performClick();
        assertEquals(1, adapter.getChildrenCount(0));
        TextView header = adapter.getGroupView(0, true, null, list).findViewById(R.id.header_count);
        assertEquals("400.00KB", header.getText().toString());
    }
}
