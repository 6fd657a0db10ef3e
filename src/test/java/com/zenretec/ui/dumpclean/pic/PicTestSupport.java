package com.zenretec.ui.dumpclean.pic;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cytaro.PicScanManager;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.os.MConstants;
import com.zenretec.ui.dumpclean.DumpCleanNavigator;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures on the temp external storage, the picture screen as home opens it, and waiting on workers. */
public final class PicTestSupport {

    private PicTestSupport() {
    }

    /** Mounted storage under this test's temp folder, and no picture scan younger than 5 minutes. */
    public static File mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        CommonConstants.SDCard = sd.getAbsolutePath();
        PicScanManager.getInstance().setLastScanTime(0);
        // the bin folder is fixed when MConstants loads, so it outlives one test's storage
        File[] binned = new File(MConstants.PIC_RECYCLE_BIN_DIR).listFiles();
        for (int i = 0; binned != null && i < binned.length; i++) {
            binned[i].delete();
        }
        return sd;
    }

    public static File writeFile(File dir, String name, int bytes, long lastModified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(lastModified);
        return file;
    }

    /** The picture screen started as home's list row starts it, with its scan finished. */
    public static PicCleanActivity startPicClean() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DumpCleanNavigator.startPicClean(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        PicCleanActivity activity = Robolectric.buildActivity(PicCleanActivity.class, intent).setup().get();
        waitFor(() -> PicScanManager.getInstance().isFinished());
        return activity;
    }

    /** Idles the main looper while workers run on real time, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 40 && !condition.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("condition reached", condition.call());
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
