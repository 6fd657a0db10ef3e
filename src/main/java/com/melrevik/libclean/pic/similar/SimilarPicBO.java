/*
 * Collects the photos of one look-alike set in the order they are added, and keeps the newest
 * lastModified as the set's time for sorting and for the day label.
 */
package com.melrevik.libclean.pic.similar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One set of look-alike pictures, dated by its newest picture.
 */
public class SimilarPicBO {
    private final List<SimilarPicItem> samePics = new ArrayList<SimilarPicItem>();
    private long time;

    public void addPic(SimilarPicItem item) {
        samePics.add(item);
        // time starts at 0, so an empty set has time 0.
        time = Math.max(time, item.lastModified);
    }

    public long getTime() {
        return time;
    }

    /**
     * The day of the set, e.g. "2026-12-16".
     */
    public String getTimeName() {
        // Formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public List<SimilarPicItem> getSamePics() {
        return samePics;
    }

    public int getSamePicsSize() {
        return samePics.size();
    }
}
