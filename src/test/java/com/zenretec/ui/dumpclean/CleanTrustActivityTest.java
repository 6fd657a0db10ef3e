/*
 * Runs the real junk scan over Robolectric's external storage to cover the ignore list end to end.
 * A cache file is written and must show up in a scan. Long-pressing its adapter row adds it to
 * CleanFilterStore, after which a second scan must leave it out. CleanSetActivity then shows the
 * count and opens CleanTrustActivity, where removing the row empties the store. scanCacheApps is
 * the shared step that runs a scan and reads the names in the cache group.
 */
package com.zenretec.ui.dumpclean;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.libclean.CleanFilterStore;
import com.melrevik.libclean.ScanHelp;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.wechat.other.WeChatPathUtils;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanTrustActivityTest {

    @Before
    public void setUp() {
        // A mounted state makes getExternalStorageDirectory usable. CommonConstants.SDCard is set
        // to that same directory so the scanner walks where the test writes its files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CommonConstants.SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
        // An empty accountDirs list starts each test with no account folders carried over.
        WeChatPathUtils.accountDirs = new ArrayList<>();
    }

    /**
     * Starts the scan with a null argument. It polls up to 100 rounds of 200 ms sleep plus 500 ms
     * of looper time and treats isCleaning becoming true as the end of the scan. It then collects
     * the child names of the group named 缓存垃圾 only.
     */
    private static List<String> scanCacheApps() throws Exception {
        DumpCleanHelper.startClean(null);
        for (int i = 0; i < 100 && !ScanHelp.getInstance().isCleaning(); i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue("scan finished", ScanHelp.getInstance().isCleaning());
        List<String> names = new ArrayList<>();
        for (JunkGroup group : ScanHelp.getInstance().getJunkGroups()) {
            if ("缓存垃圾".equals(group.getName())) {
                for (JunkChild child : group.getChildrenItems()) {
                    names.add(child.name);
                }
            }
        }
        return names;
    }

    /** Long-press "add to ignore list" on a cache row: the next scan skips it; settings count it; the trust list removes it. */
    @Test
    public void ignoredCacheIsSkippedListedAndRemovable() throws Exception {
        // A 64 KiB file under sina/weibo/.weibo_pic_new is what makes the first scan list the 微博
        // cache entry.
        File dir = new File(Environment.getExternalStorageDirectory(), "sina/weibo/.weibo_pic_new");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
            out.write(new byte[64 * 1024]);
        }
        assertTrue(scanCacheApps().contains("微博"));

        CleanSetActivity settings = Robolectric.buildActivity(CleanSetActivity.class).setup().get();
        List<JunkGroup> groups = ScanHelp.getInstance().getJunkGroups();
        // The adapter is built directly on the scan's groups with the settings activity as its
        // context, so the long-press path can run without showing the scan screen.
        JunkListAdapter adapter = new JunkListAdapter(settings, groups, new Handler(Looper.getMainLooper()));
        ExpandableListView list = new ExpandableListView(settings);
        // Walks to the index of the 缓存垃圾 group. If no group has that name, get runs past the end
        // and throws.
        int cacheGroup = 0;
        while (!"缓存垃圾".equals(groups.get(cacheGroup).getName())) {
            cacheGroup++;
        }
        // With a null convertView, getChildView inflates child 0. Its long click opens the dialog
        // whose single button stores the ignore entry.
        adapter.getChildView(cacheGroup, 0, false, null, list).findViewById(R.id.junk_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_single).performClick();
        // A count of exactly 1 shows the long press stored one entry and no duplicate.
        assertEquals(1, new CleanFilterStore(settings).getFilterCount());

        assertFalse(scanCacheApps().contains("微博"));

        // A new settings activity is built so tv_clean_trust is drawn from the store as it is now.
        settings = Robolectric.buildActivity(CleanSetActivity.class).setup().get();
        assertEquals("1 items", ((TextView) settings.findViewById(R.id.tv_clean_trust)).getText().toString());
        settings.findViewById(R.id.rl_clean_trust_set).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(CleanTrustActivity.class.getName(), next.getComponent().getClassName());
        CleanTrustActivity trust = Robolectric.buildActivity(CleanTrustActivity.class, next).setup().get();
        ListView rows = trust.findViewById(R.id.lv_list);
        // Two rows are a header plus the one stored entry, so position 1 is the entry whose
        // tv_move is clicked.
        assertEquals("header and one row", 2, rows.getAdapter().getCount());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_move).performClick();
        // After the removal the count is 0, so the header row goes away along with the last entry.
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(0, new CleanFilterStore(trust).getFilterCount());
    }
}
