/*
 * Scans pictures in two passes on the caller's thread. Three path scanners run side by side while
 * a latch waits for all of them, and each of their progress events is passed on as update(). The
 * look-alike search then runs through the shared JunkSimilarPicManage and fills the similar group.
 * The listener is optional, and every call to it is null-checked.
 */
package com.melrevik.libclean.pic.scan;

import com.cytaro.PicUtils;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.tencent.scan.ScanProcessListener;

import java.util.concurrent.CountDownLatch;

/**
 * Fills the four picture groups: thumbnail caches (garbage), WeChat pictures, screenshots and
 * look-alike photos. The path groups are scanned first and reported with updateEnd(2002); the
 * look-alike search follows and updateEnd(2001) ends the scan. Runs on the caller's thread.
 */
public class PicScan {
    public static final int CODE_FINISHED = 2001;
    public static final int CODE_FIRST_PASS_DONE = 2002;
    private static final String[] GARBAGE_PATHS = {"/DCIM/.thumbnails", "/Pictures/.thumbnails"};

    private final PicScanGroup garbageGroup;
    private final PicScanGroup wxGroup;
    private final PicScanGroup screenshotGroup;
    private final SimilarPicScanGroup similarGroup;
    private ScanProcessListener listener;

    public PicScan(PicScanGroup garbageGroup, PicScanGroup wxGroup, PicScanGroup screenshotGroup, SimilarPicScanGroup similarGroup) {
        this.garbageGroup = garbageGroup;
        this.wxGroup = wxGroup;
        this.screenshotGroup = screenshotGroup;
        this.similarGroup = similarGroup;
    }

    public void setScanListener(ScanProcessListener listener) {
        this.listener = listener;
    }

    public void scan() {
        PathsPicScanner[] scanners = {
                new PathsPicScanner(GARBAGE_PATHS, garbageGroup),
                new PathsPicScanner(PicUtils.getWechatPicScanPaths(), wxGroup),
                new PathsPicScanner(PicUtils.getScreenshotScanPaths(), screenshotGroup)};
        // Holds one count per scanner. Each onScanEnd counts down, so await returns only after all
        // three scanners have ended, whichever thread they end on.
        final CountDownLatch done = new CountDownLatch(scanners.length);
        for (PathsPicScanner scanner : scanners) {
            scanner.setListener(new ScanListener() {
                @Override
                public void onScanBegin() {
                }

                @Override
                public void onScaning() {
                    if (listener != null) {
                        listener.update();
                    }
                }

                @Override
                public void onScanEnd() {
                    done.countDown();
                }
            });
            // The listener is attached before the scanner starts, so no progress or end event can
            // be missed.
            scanner.startScan();
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the scan goes straight on to the first-pass
            // report without waiting further.
            Thread.currentThread().interrupt();
        }
        if (listener != null) {
            listener.updateEnd(CODE_FIRST_PASS_DONE);
        }
        // A null similar group skips the look-alike pass, but code 2001 is still reported.
        if (similarGroup != null) {
            for (SimilarPicBO set : JunkSimilarPicManage.getInstance().loadSimilarPics()) {
                similarGroup.addSimilarGroup(set);
                // Each set adds all of its photos, the best one included. For example, a set of 3
                // photos of 2, 3 and 1 MB adds 3 to picCount and 6 MB to the size.
                similarGroup.picCount += set.getSamePicsSize();
                similarGroup.setSize(similarGroup.getSize() + sizeOf(set));
            }
            similarGroup.scanFinished = true;
        }
        if (listener != null) {
            listener.updateEnd(CODE_FINISHED);
        }
    }

    private static long sizeOf(SimilarPicBO set) {
        long size = 0;
        for (int i = 0; i < set.getSamePicsSize(); i++) {
            size += set.getSamePics().get(i).size;
        }
        return size;
    }
}
