/*
 * Covers the picture recycle bin. Files in the bin directory follow the name pattern built by
 * binned, and the grid shows how many days each has left. Restore and delete work both from the
 * grid's selection and from the full-screen viewer. Storage is mounted before each test through
 * PicTestSupport, whose helpers also write files, start the picture screen, read started intents
 * and wait on conditions. The tall screen qualifier lets every cell of the grid exist as a child
 * view at once.
 */
package com.zenretec.ui.recyclebin;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.os.MConstants;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.pic.PicsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.zenretec.ui.dumpclean.pic.PicTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RecycleBinActivityTest {

    /**
     * One day in milliseconds, used to date binned files back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() {
        mountStorage();
    }

    /** A picture as the bin keeps it: "<millis>_<id>_-<ext>.zsrecycle". */
    static File binned(long time, int bytes) throws Exception {
        // Writes the given number of bytes under a name led by the time stamp, so files binned at
        // different times get different names.
        return writeFile(new File(MConstants.PIC_RECYCLE_BIN_DIR), time + "_1500000000_-jpg.zsrecycle", bytes, time);
    }

    /**
     * Returns the grid only once its child count equals cells, so callers can read children by
     * index.
     */
    private static RecyclerView grid(RecycleBinActivity bin, int cells) throws Exception {
        RecyclerView grid = bin.findViewById(R.id.rv_list);
        waitFor(() -> grid.getChildCount() == cells);
        return grid;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Job 7: opened from the picture screen, the grid tells the days left; restore one, delete the rest. */
    @Test
    public void binRestoresAndDeletesSelection() throws Exception {
        long now = System.currentTimeMillis();
        File fresh = binned(now, 1024);
        File older = binned(now - 2 * DAY, 2048);
        File oldest = binned(now - 3 * DAY, 4096);
        PicCleanActivity pics = startPicClean();
        pics.findViewById(R.id.tv_right).performClick();
        Intent next = nextStarted(pics);
        assertEquals(RecycleBinActivity.class.getName(), next.getComponent().getClassName());

        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class, next).setup().get();
        RecyclerView grid = grid(bin, 3);
        // Days left fall by one per day in the bin: the file from now shows 7, the one from two
        // days ago 5, and the one from three days ago 4. The grid lists them newest first.
        assertEquals("7天", text(grid.getChildAt(0), R.id.tv_date));
        assertEquals("5天", text(grid.getChildAt(1), R.id.tv_date));
        assertEquals("4天", text(grid.getChildAt(2), R.id.tv_date));

        // Checking the oldest cell makes the restore label count one picture. Restoring removes
        // that file from the bin and its cell from the grid.
        grid.getChildAt(2).findViewById(R.id.img_check).performClick();
        assertEquals("恢复1张", text(bin.getWindow().getDecorView(), R.id.tv_reset));
        bin.findViewById(R.id.tv_reset).performClick();
        // The restored album name keeps the time and id from the bin name, and the -jpg part
        // becomes the .jpg extension.
        waitFor(() -> !oldest.exists() && grid.getChildCount() == 2);
        // back in the album under its own name (these bytes are no picture the gallery would take)
        assertTrue(new File(MConstants.APP_ALBUM_DIR, (now - 3 * DAY) + "_1500000000.jpg").exists());

        // Select all now covers the two files left: 1024 + 2048 = 3072 bytes, shown as 3.00KB on
        // the delete label. The deletion runs only after the confirm dialog's right button is
        // pressed.
        bin.findViewById(R.id.img_check_all).performClick();
        assertEquals("删除3.00KB", text(bin.getWindow().getDecorView(), R.id.tv_delete));
        bin.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        waitFor(() -> !fresh.exists() && !older.exists());
        // With the bin empty, the empty view shows and the button bar is hidden.
        assertEquals(View.VISIBLE, bin.findViewById(R.id.ll_pic_rb_empty).getVisibility());
        assertEquals(View.GONE, bin.findViewById(R.id.ll_but_layout).getVisibility());
    }

    /** Job 6: a tapped cell opens the full-screen viewer on it; restore, then delete, page by page. */
    @Test
    public void viewerRestoresAndDeletesCurrentPicture() throws Exception {
        long now = System.currentTimeMillis();
        File fresh = binned(now, 1024);
        File older = binned(now - DAY, 2048);
        Intent home = new Intent(RuntimeEnvironment.getApplication(), RecycleBinActivity.class);
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class, home).setup().get();
        // Cell 1 is the older file, so the viewer opens on the second of two pictures.
        grid(bin, 2).getChildAt(1).performClick();
        Intent next = nextStarted(bin);
        assertEquals(PicsDetailActivity.class.getName(), next.getComponent().getClassName());

        PicsDetailActivity viewer = Robolectric.buildActivity(PicsDetailActivity.class, next).setup().get();
        assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.tv_title));
        // Restore takes the current picture out of the bin and the title drops to 1/1. Deleting
        // the last picture after confirming closes the viewer and leaves the bin directory empty.
        viewer.findViewById(R.id.tv_reset).performClick();
        waitFor(() -> !older.exists() && "1/1".equals(text(viewer.getWindow().getDecorView(), R.id.tv_title)));
        viewer.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        waitFor(() -> !fresh.exists() && viewer.isFinishing());
        assertTrue(new File(MConstants.PIC_RECYCLE_BIN_DIR).list().length == 0);
    }
}
