/*
 * Tests the similar-picture screen with JPEGs it draws itself. photo() paints a grey gradient, so
 * photos drawn the same way but saved at different qualities share content and differ in file
 * size, while a reversed gradient gives different content. Each test writes photos to DCIM/Camera
 * with chosen modification times, opens the picture screen, follows the similar row's intent, and
 * reads the set cards from rv_list. Native graphics mode gives bitmaps real pixels, so setPixel
 * and JPEG compression work.
 */
package com.zenretec.ui.dumpclean.pic.similar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.os.MConstants;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.zenretec.ui.dumpclean.pic.PicTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class SimilarPicCleanActivityTest {

    /** A 64x48 grey gradient photo, rising or falling from left to right, saved as JPEG. */
    public static File photo(File dir, String name, boolean rising, int quality, long time) throws Exception {
        dir.mkdirs();
        // 64 x 48 pixels: small enough to encode fast, with one grey value per column.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            // Rising goes 0, 4, ... 252 across the 64 columns; falling goes 255, 251, ... 3.
            int grey = rising ? x * 4 : 255 - x * 4;
            for (int y = 0; y < 48; y++) {
                // Packs an opaque ARGB colour with the grey in red, green and blue; for example,
                // rising x = 10 gives grey 40 and 0xff282828.
                bitmap.setPixel(x, y, 0xff000000 | grey << 16 | grey << 8 | grey);
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The modified time is what the screen groups and dates the shot by.
        file.setLastModified(time);
        return file;
    }

    /** Job 4: two shots of one scene form a set; the copy (not the best) goes to the bin. */
    @Test
    public void similarCopyMovesToRecycleBin() throws Exception {
        File camera = new File(mountStorage(), "DCIM/Camera");
        long now = System.currentTimeMillis();
        // Quality 100 makes this the largest file of the pair, so it is the best.
        File best = photo(camera, "a1.jpg", true, 100, now);
        // Same picture one minute earlier at quality 40: smaller, so it is the copy ticked for
        // removal.
        File copy = photo(camera, "a2.jpg", true, 40, now - 60_000);
        // The reversed gradient is a different scene and forms no set with the others.
        File other = photo(camera, "b1.jpg", false, 90, now);

        PicCleanActivity pics = startPicClean();
        RecyclerView rows = pics.findViewById(R.id.rv_content);
        View similarRow = null;
        // Keeps the last row whose name matches; with no match, similarRow stays null and the
        // click below throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && pics.getString(R.string.pic_similar).contentEquals(name.getText())) {
                similarRow = rows.getChildAt(i);
            }
        }
        similarRow.performClick();
        Intent next = nextStarted(pics);
        assertEquals(SimilarPicCleanActivity.class.getName(), next.getComponent().getClassName());

        SimilarPicCleanActivity similar = Robolectric.buildActivity(SimilarPicCleanActivity.class, next).setup().get();
        RecyclerView sets = similar.findViewById(R.id.rv_list);
        // a1 and a2 form the one set; b1 alone is not one.
        assertEquals("one set of similar pictures", 1, sets.getChildCount());
        View set = sets.getChildAt(0);
        // The label is the set's day in yyyy-MM-dd format, taken from the shots' times.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(now),
                ((TextView) set.findViewById(R.id.tv_date)).getText().toString());
        TextView clean = similar.findViewById(R.id.tv_clean_btn);
        // Only the copy is ticked, so the button shows its size and a count of 1.
        assertEquals(similar.getString(R.string.pic_clean_detail_clean,
                SizeFormatter.formatSize(copy.length()), "1"), clean.getText().toString());

        clean.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        File bin = new File(MConstants.PIC_RECYCLE_BIN_DIR);
        // One file in the bin and the copy gone mean the move finished.
        waitFor(() -> !copy.exists() && bin.list() != null && bin.list().length == 1);
        assertTrue(best.exists() && other.exists());
        // With one picture left the set is dropped from the list.
        assertEquals("a set of one is no set", 0, sets.getChildCount());
        similar.finish();
        assertTrue(shadowOf(similar).getResultIntent().getBooleanExtra("flag_change", false));
        // Nothing is left to select, so the clean button is disabled.
        assertFalse(similar.findViewById(R.id.tv_clean_btn).isEnabled());
    }

    /** Rules: shots over an hour apart make two sets; a day's label heads its first set; the largest is best. */
    @Test
    public void setsSplitByHourLabelledByDayBestKept() throws Exception {
        File camera = new File(mountStorage(), "DCIM/Camera");
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Fixed at 10:00 on one day; the milliseconds keep the current value, which does not
        // change the day labels.
        day.set(2026, java.util.Calendar.DECEMBER, 10, 10, 0, 0);
        long morning = day.getTimeInMillis();
        // Four hours later on the same day, more than an hour after the morning pair, so a
        // separate set.
        long afternoon = morning + 4 * 60 * 60 * 1000L;
        // Exactly one day earlier, so its set gets its own day label.
        long dayBefore = morning - 24 * 60 * 60 * 1000L;
        for (long time : new long[]{morning, afternoon, dayBefore}) {
            // The time prefix keeps names unique per pair and lets the best file be found again
            // below.
            photo(camera, time + "best.jpg", true, 100, time);
            photo(camera, time + "copy.jpg", true, 40, time + 30_000);
        }
        PicCleanActivity pics = startPicClean();
        // Takes the third row as the similar group; the next line checks that it is.
        View similarRow = ((RecyclerView) pics.findViewById(R.id.rv_content)).getChildAt(2);
        assertEquals(pics.getString(R.string.pic_similar), ((TextView) similarRow.findViewById(R.id.tv_name)).getText().toString());
        similarRow.performClick();
        SimilarPicCleanActivity similar = Robolectric.buildActivity(SimilarPicCleanActivity.class, nextStarted(pics)).setup().get();

        RecyclerView sets = similar.findViewById(R.id.rv_list);
        // Three pairs far enough apart give three sets.
        assertEquals(3, sets.getChildCount());
        TextView[] labels = new TextView[3];
        // Expected order, newest first: afternoon, morning, then the day before.
        long[] order = {afternoon, morning, dayBefore};
        for (int i = 0; i < 3; i++) {
            labels[i] = sets.getChildAt(i).findViewById(R.id.tv_date);
            // The first row inside the card's container holds the pair's two pictures.
            ViewGroup row = (ViewGroup) ((ViewGroup) sets.getChildAt(i).findViewById(R.id.ll_container)).getChildAt(0);
            assertEquals(2, row.getChildCount());
            int bests = 0;
            for (int j = 0; j < 2; j++) {
                // the largest shot is the best and kept (not ticked); the copy is ticked for removal
                View pic = row.getChildAt(j);
                boolean best = pic.findViewById(R.id.iv_the_best_status).getVisibility() == View.VISIBLE;
                assertEquals(!best, pic.findViewById(R.id.cb_status).isSelected());
                if (best) {
                    bests++;
                    // The picture marked best shows the size of the quality 100 file.
                    assertEquals(SizeFormatter.formatSize(new File(camera, order[i] + "best.jpg").length()),
                            ((TextView) pic.findViewById(R.id.tv_size)).getText().toString());
                }
            }
            // Exactly one picture per set carries the best mark.
            assertEquals(1, bests);
        }
        // The first set shows its day.
        assertEquals("2026-12-10", labels[0].getText().toString());
        // The morning set shares the afternoon's day, so its label is hidden.
        assertEquals(View.GONE, labels[1].getVisibility());
        assertEquals(View.VISIBLE, labels[2].getVisibility());
        // The set from the day before starts a new day and shows its own label.
        assertEquals("2026-12-09", labels[2].getText().toString());
    }
}
