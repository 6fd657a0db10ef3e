/*
 * Runs the picture-cleaning screen end to end under Robolectric. Each test mounts fresh shadow
 * storage and writes files of fixed sizes into the folders the scan looks at. It opens the screen
 * through startPicClean, which waits for the picture scan, and reads each group row by its name
 * text. Detail screens are built by hand from the intent the previous screen queued, and delete
 * dialogs are confirmed through ShadowDialog. Deletions run on workers, so each check after a
 * click goes through waitFor, which idles the main looper between real sleeps. The tall screen
 * qualifier lets every group row be attached at once, since the row helpers read only attached
 * children.
 */
package com.zenretec.ui.dumpclean.pic;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.os.MConstants;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;
import com.zenretec.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.zenretec.ui.dumpclean.pic.PicTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PicCleanActivityTest {

    /**
     * Shadow storage root returned by mountStorage, which also empties the recycle bin and resets
     * the last scan time.
     */
    private File sd;

    @Before
    public void setUp() {
        sd = mountStorage();
    }

    /**
     * Linear search of attached rows by their name text; contentEquals compares the CharSequence
     * directly. A row that is not attached is reported as missing.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Group name -> the size or empty text its row shows. */
    private static Map<String, String> rows(PicCleanActivity activity) {
        // Children without a name view are skipped. The LinkedHashMap keeps screen order, and a
        // repeated name keeps only its last row's text.
        RecyclerView list = activity.findViewById(R.id.rv_content);
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_name);
            if (name != null) {
                rows.put(name.getText().toString(), ((TextView) row.findViewById(R.id.tv_pic_clean_total_size)).getText().toString());
            }
        }
        return rows;
    }

    /** Job 1: the scan finds screenshots, WeChat pictures and thumbnail garbage on the storage. */
    @Test
    public void scanShowsTheFourGroups() throws Exception {
        // Every file gets the current time as its modified time.
        long now = System.currentTimeMillis();
        writeFile(new File(sd, "dcim/screenshots"), "s1.png", 1024, now);
        writeFile(new File(sd, "pictures/weixin"), "w1.jpg", 2048, now);
        writeFile(new File(sd, "pictures/weixin"), "w2.jpg", 2048, now);
        // A non-picture file in the WeChat folder; the expected 4.00KB covers only the two 2 KB
        // JPEGs, so it is not counted.
        writeFile(new File(sd, "pictures/weixin"), "notes.txt", 2048, now);
        // 3072 bytes in the thumbnails folder, shown as 3.00KB in the garbage group.
        writeFile(new File(sd, "DCIM/.thumbnails"), "t1.jpg", 3072, now);

        PicCleanActivity activity = startPicClean();

        Map<String, String> rows = rows(activity);
        // Four rows, including the similar group, which shows its empty text.
        assertEquals(rows.toString(), 4, rows.size());
        assertEquals("3.00KB", rows.get(activity.getString(R.string.pic_garbage)));
        assertEquals("1.00KB", rows.get(activity.getString(R.string.pic_screen_shot)));
        assertEquals("4.00KB", rows.get(activity.getString(R.string.pic_wx)));
        assertEquals(activity.getString(R.string.pic_scan_result_empty), rows.get(activity.getString(R.string.pic_similar)));
        // the header: total size of the groups and the number of pictures found
        String[] total = SizeFormatter.splitSizeParts(8 * 1024);
        assertEquals(total[0] + total[1], ((TextView) activity.findViewById(R.id.tv_size)).getText().toString()
                + ((TextView) activity.findViewById(R.id.tv_unit)).getText());
        // The count "4" is s1, w1, w2 and t1, so notes.txt is not among the pictures.
        assertEquals(activity.getString(R.string.pic_scan_total_num, "4"),
                ((TextView) activity.findViewById(R.id.tv_proposal_clean)).getText().toString());
        // the header shrinks to 60 % of its 180dp, so the total keeps clear of the texts below it
        View header = activity.findViewById(R.id.fl_num_layout);
        // 180 dp is rounded to whole pixels, then scaled by 0.6 and truncated; at density 1.0 that
        // gives 108 px.
        waitFor(() -> header.getLayoutParams().height == (int) (Math.round(180 * activity.getResources().getDisplayMetrics().density) * 0.6));
    }

    /** Job 2: quick clean deletes the thumbnail garbage, counts it and shows the finish page. */
    @Test
    public void quickCleanDeletesGarbageAndShowsFinishPage() throws Exception {
        // The only file, so the quick clean of the garbage group removes exactly 3072 bytes.
        File garbage = writeFile(new File(sd, "DCIM/.thumbnails"), "t1.jpg", 3072, System.currentTimeMillis());
        PicCleanActivity activity = startPicClean();
        RecyclerView list = activity.findViewById(R.id.rv_content);

        row(list, activity.getString(R.string.pic_garbage)).findViewById(R.id.tv_clean_btn).performClick();
        // The success-size view is null until the finish page is shown, so the wait needs both the
        // deletion and the page.
        waitFor(() -> !garbage.exists() && activity.findViewById(R.id.tv_clean_success_size) != null);

        // After cleaning, the garbage row shows the clean-over text instead of a size.
        assertEquals(activity.getString(R.string.pic_clean_over),
                ((TextView) row(list, activity.getString(R.string.pic_garbage)).findViewById(R.id.tv_pic_clean_total_size)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_clean_success_size)).getText().toString().contains("3.00KB"));
        assertTrue(AppSettings.getCleanPicFinishTime() > 0);
        // The stored total for key 0 equals the one deleted file's 3072 bytes.
        assertEquals(3072, CleanSettings.getTotalCleanSize(activity, 0));
        // The entrance animation fades the sun in as it turns, and the centre as it grows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1f, activity.findViewById(R.id.iv_sun).getAlpha(), 0f);
        assertEquals(1f, activity.findViewById(R.id.iv_sun_center).getAlpha(), 0f);
        // A rotation of 0 after three seconds of looper time means the centre's animation has run
        // to its end.
        assertEquals(0f, activity.findViewById(R.id.iv_sun_center).getRotation(), 0f);
    }

    /** Job 3: WeChat pictures reviewed, all selected, deleted after the confirm: they go to the bin. */
    @Test
    public void detailDeleteMovesSelectedToRecycleBin() throws Exception {
        // 2048 + 1024 = 3072 bytes, the "3.00KB" and "2" expected on the clean button once both
        // are selected.
        File w1 = writeFile(new File(sd, "pictures/weixin"), "w1.jpg", 2048, System.currentTimeMillis());
        File w2 = writeFile(new File(sd, "pictures/weixin"), "w2.jpg", 1024, System.currentTimeMillis());
        PicCleanActivity activity = startPicClean();
        // Tapping the row queues the detail intent; nextStarted pops it.
        row(activity.findViewById(R.id.rv_content), activity.getString(R.string.pic_wx)).performClick();
        Intent next = nextStarted(activity);
        assertEquals(PicCleanDetailActivity.class.getName(), next.getComponent().getClassName());

        PicCleanDetailActivity detail = Robolectric.buildActivity(PicCleanDetailActivity.class, next).setup().get();
        TextView clean = detail.findViewById(R.id.tv_clean_btn);
        // Nothing is selected yet, so the clean button starts disabled.
        assertFalse(clean.isEnabled());
        // a tapped picture opens the full-screen viewer of the group, without the bin's buttons
        ((RecyclerView) detail.findViewById(R.id.rv_list)).getChildAt(1).findViewById(R.id.iv_pic).performClick();
        PicsDetailActivity viewer = Robolectric.buildActivity(PicsDetailActivity.class, nextStarted(detail)).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, viewer.findViewById(R.id.ll_but_layout).getVisibility());
        // The top-right control selects both pictures, giving the size and count checked next.
        detail.findViewById(R.id.iv_top_right).performClick();
        assertEquals(detail.getString(R.string.pic_clean_detail_clean, "3.00KB", "2"), clean.getText().toString());
        clean.performClick();
        // The right button of the confirm dialog starts the move to the bin.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        File bin = new File(MConstants.PIC_RECYCLE_BIN_DIR);
        // The bin holds two entries once both files have left the WeChat folder.
        waitFor(() -> !w1.exists() && !w2.exists() && bin.list() != null && bin.list().length == 2);
        // Only the first listed name is checked for the bin suffix.
        assertTrue(bin.list()[0].endsWith(".zsrecycle"));

        detail.finish();
        // finish() sets the result, and flag_change tells the caller to refresh.
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("flag_change", false));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.v_empty).getVisibility());
        // the picture screen, told of the change, no longer counts them
        shadowOf(activity).receiveResult(next, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The WeChat row shows the empty text once the picture screen has handled the result.
        waitFor(() -> activity.getString(R.string.pic_scan_result_empty).equals(rows(activity).get(activity.getString(R.string.pic_wx))));
    }

    /** Job 5: the garbage group opens its detail in picture mode, all checked; recycle bins them. */
    @Test
    public void garbageDetailRecyclesCheckedPictures() throws Exception {
        // The only garbage file, so the detail shows one checked item.
        File t1 = writeFile(new File(sd, "DCIM/.thumbnails"), "t1.jpg", 3072, System.currentTimeMillis());
        PicCleanActivity activity = startPicClean();
        row(activity.findViewById(R.id.rv_content), activity.getString(R.string.pic_garbage)).performClick();
        Intent next = nextStarted(activity);
        assertEquals(TencentDetailActivity.class.getName(), next.getComponent().getClassName());
        // The garbage group reuses the Tencent detail screen, chosen by the "clean_pic" action.
        assertEquals("clean_pic", next.getAction());

        TencentDetailActivity detail = Robolectric.buildActivity(TencentDetailActivity.class, next).setup().get();
        assertEquals(activity.getString(R.string.pic_garbage), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The delete label ends with the checked count, here (1).
        assertTrue(((TextView) detail.findViewById(R.id.tv_delete)).getText().toString().endsWith("(1)"));
        detail.findViewById(R.id.tv_recycle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        File bin = new File(MConstants.PIC_RECYCLE_BIN_DIR);
        // One file in the bin and the thumbnail gone mean the recycle ran.
        waitFor(() -> !t1.exists() && bin.list() != null && bin.list().length == 1);
        detail.finish();
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("flag_change", false));
    }
}
