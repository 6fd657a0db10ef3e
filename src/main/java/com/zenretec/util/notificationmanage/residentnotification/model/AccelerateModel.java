package com.zenretec.util.notificationmanage.residentnotification.model;

/**
 * Times of the memory boost page.
 */
public interface AccelerateModel {
    long getPreviousAccTime();

    boolean setPreviousAccTime(long time);

    long getInfoShowTime(String key);

    boolean setInfoShowTime(String key, long time);
}
