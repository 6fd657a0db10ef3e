/*
 * Robolectric test of the full-screen picture viewer reached from the picture clean screen's
 * detail list, using the PicTestSupport helpers for storage, files, started intents and waiting.
 * It follows one picture from the detail through the viewer's open and delete actions. It then
 * hands the viewer's result back to the detail screen, checking the page counter, the bin and the
 * selection count along the way.
 */
package com.zenretec.ui.filebrowser;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.os.MConstants;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.zenretec.ui.dumpclean.pic.PicTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test in the class runs on a 360dp-wide, 1200dp-high screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FileBigImageActivityTest {

    /**
     * Reads a view's text by id as a String; the cast fails if the view is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Job 8: a picture of the garbage detail opens full screen; open hands it on, delete bins it. */
    @Test
    public void bigImageOpensAndDeletesToBin() throws Exception {
        File sd = mountStorage();
        long now = System.currentTimeMillis();
        File t1 = writeFile(new File(sd, "DCIM/.thumbnails"), "t1.jpg", 3072, now);
        File t2 = writeFile(new File(sd, "DCIM/.thumbnails"), "t2.jpg", 1024, now);
        PicCleanActivity pics = startPicClean();
        ViewGroup rows = pics.findViewById(R.id.rv_content);
        // Taps the second row of the clean list, which starts the detail screen.
        rows.getChildAt(1).performClick();
        TencentDetailActivity detail = Robolectric.buildActivity(TencentDetailActivity.class, nextStarted(pics)).setup().get();
        detail.findViewById(R.id.fl0).performClick();
        Intent next = nextStarted(detail);
        assertEquals(FileBigImageActivity.class.getName(), next.getComponent().getClassName());

        FileBigImageActivity big = Robolectric.buildActivity(FileBigImageActivity.class, next).setup().get();
        // Two thumbnails were written, so the viewer opens on page 1 of 2.
        assertEquals("1/2", text(big, R.id.tv_page_position));
        String first = text(big, R.id.tv_pic_name);
        big.findViewById(R.id.tv_bottom_open).performClick();
        Intent open = nextStarted(big);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/jpeg", open.getType());

        big.findViewById(R.id.tv_bottom_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        // The test does not fix which thumbnail is shown first, so the file that must vanish is
        // found from the name on screen.
        File gone = new File(t1.getParentFile(), first);
        File bin = new File(MConstants.PIC_RECYCLE_BIN_DIR);
        // Waits until that file is gone and the bin holds exactly one entry.
        waitFor(() -> !gone.exists() && bin.list() != null && bin.list().length == 1);
        assertEquals("1/1", text(big, R.id.tv_page_position));
        assertTrue(shadowOf(big).getResultIntent().getBooleanExtra("isDelete", false));
        assertTrue(t1.exists() || t2.exists());

        // back in the detail, the binned picture has left the selection
        shadowOf(detail).receiveResult(next, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
        // After the result, the selection count shown on the delete button drops to 1.
        assertTrue(text(detail, R.id.tv_delete).endsWith("(1)"));
    }
}
