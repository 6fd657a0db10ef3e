/*
 * Fills the picture recycle bin with seven files, builds and then tears down the home activity,
 * and waits until two remain. Bin names begin with a millisecond time. A file a minute inside 7
 * days must stay and one a minute past must go. Names not in the bin's form must go too.
 */
package com.cytaro;

import android.content.Intent;

import com.zenretec.os.MConstants;
import com.zenretec.ui.home.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import static com.zenretec.ui.dumpclean.pic.PicTestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PicRecycleBinPresenterTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Job 7's purge: leaving home drops binned files over 7 days old and files not of the bin. */
    @Test
    public void leavingHomePurgesExpiredAndForeignFiles() throws Exception {
        mountStorage();
        File bin = new File(MConstants.PIC_RECYCLE_BIN_DIR);
        long now = System.currentTimeMillis();
        writeFile(bin, (now - 7 * DAY + 60_000) + "_1500000000_-jpg.zsrecycle", 10, now);
        writeFile(bin, (now - 7 * DAY - 60_000) + "_1500000000_-jpg.zsrecycle", 10, now);
        // Of the three files stamped now, the assertions keep only the png one, so these two jpg
        // files must be purged.
        writeFile(bin, now + "_1147483646_-jpg.zsrecycle", 10, now);
        writeFile(bin, now + "_2147463648_-jpg.zsrecycle", 10, now);
        writeFile(bin, now + "_2147463647_-png.zsrecycle", 10, now);
        // Not in the bin's name form at all.
        writeFile(bin, "photo.jpg", 10, now);
        // The leading part is not a number, so it cannot be read as a time.
        writeFile(bin, "x_1500000000_-jpg.zsrecycle", 10, now);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class);
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class, intent).setup();
        // Leaving home is what runs the purge.
        home.pause().stop().destroy();
        // Seven files go in and five must be removed.
        waitFor(() -> bin.list().length == 2);

        String[] kept = bin.list();
        // Both kept names start with 13-digit times, so sorting puts the older one first.
        Arrays.sort(kept);
        assertEquals((now - 7 * DAY + 60_000) + "_1500000000_-jpg.zsrecycle", kept[0]);
        assertEquals(now + "_2147463647_-png.zsrecycle", kept[1]);
    }
}
