/*
 * Robolectric tests for the home screen's clean tab. Each test starts HomeTabActivity through
 * startHome, which keeps the controller in the home field so that closeHome can pause, stop and
 * destroy it after the test. The two scan tests poll in a loop that sleeps in real time and also
 * advances the main looper, so work done off the main thread has time to post its result. They
 * then assert on the visible views and on the intents that the clicks start. resultColourBands
 * skips the scan and calls the tab's showScanStopView directly with boundary sizes, using the tab
 * found by cleanTab.
 */
package com.zenretec.ui.home.clean;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytaro.WeChatCacheManager;
import com.melrevik.libclean.tencent.wechat.other.WeChatPathUtils;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.util.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.zenretec.ui.home.HomeTabActivityTest.assertOpens;
import static com.zenretec.ui.home.HomeTabActivityTest.find;
import static com.zenretec.ui.home.HomeTabActivityTest.startHomeController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanFragmentTest {
    /**
     * Set only by startHome, and read unguarded by closeHome, so any test in this class must call
     * startHome or teardown fails.
     */
    ActivityController<HomeTabActivity> home;

    /** Home as the user starts it; closed after the test, so no earlier clean tab keeps observing the scan. */
    HomeTabActivity startHome() {
        home = startHomeController(new Intent());
        return home.get();
    }

    @After
    public void closeHome() {
        home.pause().stop().destroy();
    }

    /**
     * Returns the first CleanFragment among the fragments attached to the activity's support
     * manager. It throws an AssertionError instead of returning null, so a missing tab fails with
     * a clear message.
     */
    static CleanFragment cleanTab(HomeTabActivity home) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CleanFragment) {
                return (CleanFragment) f;
            }
        }
        throw new AssertionError("no clean tab");
    }

    /** Job 4: the clean tab shows the scanned size, then its clean button opens the clean screen. */
    @Test
    public void scanResultThenCleanButtonOpensSilver() throws Exception {
        HomeTabActivity home = startHome();
        View button = home.findViewById(R.id.tv_clean_btn);
        // Polls for at most 60 rounds of 200 ms sleep plus 200 ms of looper time, and stops once
        // the tag equals Integer 1. Calling equals on the constant keeps a still-null tag from
        // throwing.
        for (int i = 0; i < 60 && !Integer.valueOf(1).equals(button.getTag()); i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals("scan finished with junk", 1, button.getTag());
        assertTrue(((TextView) home.findViewById(R.id.tv_size)).getText().length() > 0);
        button.performClick();
        // getNextStartedActivity removes the intent it returns, so the later call after the status
        // click sees only what that click started.
        Intent clean = shadowOf(home).getNextStartedActivity();
        assertOpens(clean, SilverActivity.class, null);
        assertTrue(clean.getBooleanExtra("key_show_start_clean", false));
        // Both entry points must pass 4 as "from"; the default of 0 makes a missing extra fail.
        assertEquals(4, clean.getIntExtra("from", 0));
        home.findViewById(R.id.tv_scan_status).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertOpens(detail, SilverActivity.class, null);
        assertEquals(4, detail.getIntExtra("from", 0));
    }

    /** Job 4: after the first scan the WeChat data is preloaded and the grid shows its size. */
    @Test
    public void firstScanPreloadsWeChatSizeIntoGrid() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // Points the library's static SD card root at the shadowed external storage, so the path
        // built below lies under the same root the library uses.
        CommonConstants.SDCard = root.getAbsolutePath();
        // Clears account directories left in the static list by earlier tests, then registers only
        // the one created below.
        WeChatPathUtils.accountDirs.clear();
        WeChatPathUtils.accountDirs.add("0123456789abcdef0123456789abcdef");
        // A file of exactly 3000 zero bytes gives a known size, and the test then searches the
        // whole view tree for SizeFormatter.formatSize(3000) as exact text.
        File voice = new File(root, "/tencent/MicroMsg/0123456789abcdef0123456789abcdef/voice2/v.amr");
        voice.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[3000]);
        }
        // Zeroing the last scan time and the stored tip size sets up the first-scan case that the
        // test name describes, independent of earlier tests.
        WeChatCacheManager.getInstance().setLastScanTime(0);
                AppSettings.setCleanWechatTipSize(0);
        HomeTabActivity home = startHome();
        String size = SizeFormatter.formatSize(3000);
        // find walks the decor view for a view showing the formatted size, and the loop ends as
        // soon as one appears.
        for (int i = 0; i < 60 && find(home.getWindow().getDecorView(), size) == null; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertNotNull("WeChat size shown in the grid", find(home.getWindow().getDecorView(), size));
    }

    /** Job 4 rule: the result colour is blue up to 30 MiB, orange up to 300 MiB, red above. */
    @Test
    public void resultColourBands() {
        HomeTabActivity home = startHome();
        CleanFragment tab = cleanTab(home);
        View button = home.findViewById(R.id.tv_clean_btn);
        // Because mib is a long, the products below are computed in long: 31457280, 31457281,
        // 314572800 and 314572801 bytes.
        long mib = 1024 * 1024;
        // Each band edge and the byte just past it: exactly 30 MiB must stay blue and exactly 300
        // MiB must stay orange, so each band includes its upper bound.
        long[] sizes = {30 * mib, 30 * mib + 1, 300 * mib, 300 * mib + 1};
        int[] backgrounds = {R.drawable.home_buttonbg_blue, R.drawable.home_buttonbg_orange,
                R.drawable.home_buttonbg_orange, R.drawable.home_buttonbg_red};
        for (int i = 0; i < sizes.length; i++) {
            tab.showScanStopView(sizes[i]);
            // getCreatedFromResId checks which drawable resource the background came from, not its
            // pixels.
            assertEquals("size " + sizes[i], backgrounds[i], shadowOf(button.getBackground()).getCreatedFromResId());
        }
    }
}
