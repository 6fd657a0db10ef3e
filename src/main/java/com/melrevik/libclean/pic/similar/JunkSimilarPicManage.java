/*
 * Builds look-alike photo sets from three camera folders under the sdcard root. loadSimilarPics
 * lists the images and hashes each one with hashOf and grey. It then groups them greedily, lets
 * markBest pick the keeper of each set, and stores the sorted result for getSimilarPics. The
 * singleton and the synchronized load mean only one load runs at a time, while readers get the
 * last stored list.
 */
package com.melrevik.libclean.pic.similar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cytaro.PicUtils;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds look-alike camera photos: each photo is reduced to a 9x8 grey picture whose 64 neighbour
 * comparisons form a difference hash, and photos taken within an hour of each other whose hashes
 * differ in at most MAX_DISTANCE bits form one set. The largest photo of a set is its best.
 */
public class JunkSimilarPicManage {
    private static final String[] PHOTO_PATHS = {"/DCIM/Camera", "/DCIM/100ANDRO", "/Pictures"};
    private static final int MAX_DISTANCE = 10;
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long MAX_TIME_GAP = 60 * 60 * 1000L;
    private static volatile JunkSimilarPicManage instance;
    /**
     * loadSimilarPics replaces this list as a whole rather than editing it, so a reader sees
     * either the old result or the new one.
     */
    private volatile List<SimilarPicBO> similarPics = new ArrayList<SimilarPicBO>();

    public static JunkSimilarPicManage getInstance() {
        if (instance == null) {
            synchronized (JunkSimilarPicManage.class) {
                if (instance == null) {
                    instance = new JunkSimilarPicManage();
                }
            }
        }
        return instance;
    }

    public List<SimilarPicBO> getSimilarPics() {
        return similarPics;
    }

    /**
     * Scans the photo folders again (on the calling thread) and keeps the sets found.
     */
    public synchronized List<SimilarPicBO> loadSimilarPics() {
        List<SimilarPicItem> photos = new ArrayList<SimilarPicItem>();
        // Kept parallel to photos: a file is added to both lists or to neither, so index i of one
        // matches index i of the other.
        List<Long> hashes = new ArrayList<Long>();
        for (String path : PHOTO_PATHS) {
            // A missing or unreadable folder lists as null and is skipped.
            File[] files = new File(CommonConstants.SDCard + path).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (!file.isFile() || file.length() == 0
                        || PicUtils.getFileTypeByExtension(file.getName()) != PicUtils.TYPE_IMAGE) {
                    continue;
                }
                Long hash = hashOf(file);
                if (hash != null) {
                    photos.add(new SimilarPicItem(file.getAbsolutePath(), file.lastModified(), file.length()));
                    hashes.add(hash);
                }
            }
        }
        List<SimilarPicBO> result = new ArrayList<SimilarPicBO>();
        // Marks photos already placed in a set, so each photo joins at most one set.
        boolean[] used = new boolean[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            if (used[i]) {
                continue;
            }
            SimilarPicBO set = new SimilarPicBO();
            set.addPic(photos.get(i));
            // Each candidate is compared only with the set's first photo i, not with the photos
            // already added, so the grouping depends on listing order. For example, a photo whose
            // hash differs from i's by 6 bits joins, while one that differs by 11 bits waits for a
            // later set.
            for (int j = i + 1; j < photos.size(); j++) {
                if (!used[j] && Math.abs(photos.get(i).lastModified - photos.get(j).lastModified) <= MAX_TIME_GAP
                        && Long.bitCount(hashes.get(i) ^ hashes.get(j)) <= MAX_DISTANCE) {
                    used[j] = true;
                    set.addPic(photos.get(j));
                }
            }
            // A set with a single photo is dropped, and that photo appears in no result.
            if (set.getSamePicsSize() > 1) {
                markBest(set);
                result.add(set);
            }
        }
        // Sorts newest set first, by each set's latest photo time.
        Collections.sort(result, new Comparator<SimilarPicBO>() {
            @Override
            public int compare(SimilarPicBO o1, SimilarPicBO o2) {
                return Long.compare(o2.getTime(), o1.getTime());
            }
        });
        similarPics = result;
        return result;
    }

    /**
     * A strictly larger size wins, so among equal sizes the first one listed stays best. Every
     * other photo is marked selected.
     */
    private static void markBest(SimilarPicBO set) {
        SimilarPicItem best = null;
        for (SimilarPicItem item : set.getSamePics()) {
            if (best == null || item.size > best.size) {
                best = item;
            }
        }
        for (SimilarPicItem item : set.getSamePics()) {
            item.setTheBest(item == best);
            // the others are proposed for removal
            item.selected = item != best;
        }
    }

    /**
     * Difference hash of the picture, or null when it cannot be decoded.
     */
    private static Long hashOf(File file) {
        // Reads the bounds first, then decodes scaled down so that the shorter side stays at 64
        // pixels or more. For example, a 4000x3000 photo gives 3000 / 64 = 46. When the bounds
        // cannot be read, outWidth is -1, the sample size falls back to 1, and the decode then
        // yields null.
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / 64);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                return null;
            }
            // Nine columns give eight left-to-right comparisons per row, and eight rows make 64
            // bits, exactly one long. A bit is 1 when the left pixel is brighter than its right
            // neighbour.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
            long hash = 0;
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    hash = (hash << 1) | (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y)) ? 1 : 0);
                }
            }
            return hash;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Integer luma weighted 30/59/11 for red, green and blue. For example, pure red gives 255 * 30
     * / 100 = 76.
     */
    private static int grey(int color) {
        return (((color >> 16) & 0xff) * 30 + ((color >> 8) & 0xff) * 59 + (color & 0xff) * 11) / 100;
    }
}
