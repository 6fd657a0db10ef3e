/*
 * Tests DeepCleanActivity, the page the speed-up flow ends on. One test plays SpeedupActivity
 * until it starts this page, then builds the page from that intent and checks the score of 100 and
 * its tip. Another opens the page at 85, follows its to-do rows to the junk and Tencent clean
 * screens, then pauses and resumes after a recorded clean to see the score rise to 97. The last
 * checks which header drawable each score band picks, at the band edges.
 */
package com.zenretec.ui.deepclean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanActivityTest {

    /**
     * Builds the same kind of intent the speed-up page sends: the score extra plus
     * key_hide_progress set to true.
     */
    private static Intent fromSpeedup(int score) {
        return new Intent(RuntimeEnvironment.getApplication(), DeepCleanActivity.class)
                .putExtra("score", score).putExtra("key_hide_progress", true);
    }

    /**
     * Returns the resource id the header drawable was created from, so colour bands are compared
     * by drawable resource rather than by pixels.
     */
    private static int headImage(DeepCleanActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.head_deep_clean_bg)).getDrawable()).getCreatedFromResId();
    }

    /** Home row "手机加速": the speed-up plays, then opens this page with the score; a sped-up phone scores 100. */
    @Test
    public void speedUpEndsOnThisPage() throws Exception {
        Intent row = new Intent(RuntimeEnvironment.getApplication(), SpeedupActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SpeedupActivity speedup = Robolectric.buildActivity(SpeedupActivity.class, row).setup().get();
        // Polls up to 40 rounds of 100 ms real sleep plus 500 ms of looper time until speedup has
        // started its next activity. If nothing starts, next stays null and the component check
        // below throws.
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(speedup).getNextStartedActivity();
        }
        assertEquals(DeepCleanActivity.class.getName(), next.getComponent().getClassName());
        // The fallback 0 makes a missing score extra fail the check rather than pass.
        assertEquals(100, next.getIntExtra("score", 0));
        assertTrue(speedup.isFinishing());
        DeepCleanActivity activity = Robolectric.buildActivity(DeepCleanActivity.class, next).setup().get();
        assertEquals("100", ((TextView) activity.findViewById(R.id.tv_percent_number)).getText().toString());
        assertEquals(activity.getString(R.string.deep_clean_no_need_optimize_tip),
                ((TextView) activity.findViewById(R.id.tv_sore_tip)).getText().toString());
    }

    /** Speed-up finish page at 85: the to-dos open junk and WeChat clean; a finished junk clean raises the score. */
    @Test
    public void todosOpenToolsAndRaiseTheScore() {
        // Installs a package with applicationInfo so the package manager reports com.tencent.mm,
        // which the rl_clean_wechat to-do then opens a clean screen for.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // The auto-clean / notification tools were recommended today, so the to-dos show.
        CleanSettings.setRecommendAutoLastTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<DeepCleanActivity> controller = Robolectric.buildActivity(DeepCleanActivity.class, fromSpeedup(85)).setup();
        DeepCleanActivity activity = controller.get();
        // Two seconds of looper time let posted header and to-do updates run before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("85", ((TextView) activity.findViewById(R.id.tv_percent_number)).getText().toString());
        // 85 lies in the 80 to 89 band, which uses the orange header.
        assertEquals(R.drawable.shape_scan_head_orange_bg, headImage(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_need_clean).getVisibility());

        activity.findViewById(R.id.rl_clean_rubbish).performClick();
        assertEquals(SilverActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_clean_wechat).performClick();
        Intent wechatClean = shadowOf(activity).getNextStartedActivity();
        assertEquals(TencentCleanActivity.class.getName(), wechatClean.getComponent().getClassName());
        assertEquals("clean_wechat", wechatClean.getAction());

        // Back from the junk clean, done: 90 + 4 (junk) + 3 (notifications on) = 97.
        controller.pause();
        AppSettings.recordCleanFinishTime();
        controller.resume();
        // Three seconds of looper time let the updates that follow the resume finish before the
        // score text and the finish mark are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("97", ((TextView) activity.findViewById(R.id.tv_percent_number)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_clean_rubbish_finish).getVisibility());
    }

    /** Header colour bands: red up to 79, orange up to 89, blue from 90. */
    @Test
    public void scoreColourBands() {
        // Each pair is a score and the drawable expected for it. 79 and 80, then 89 and 90, sit on
        // either side of the two edges, so moving either edge by one changes an expected id.
        int[][] bands = {{79, R.drawable.shape_scan_head_red_bg}, {80, R.drawable.shape_scan_head_orange_bg},
                {89, R.drawable.shape_scan_head_orange_bg}, {90, R.drawable.scan_gradient_blue}};
        for (int[] band : bands) {
            // Each score gets its own activity, built from its own intent.
            DeepCleanActivity activity = Robolectric.buildActivity(DeepCleanActivity.class, fromSpeedup(band[0])).setup().get();
            assertEquals("score " + band[0], band[1], headImage(activity));
        }
    }
}
