/*
 * Stores accelerate-page timestamps in the acc_memory SharedPreferences file: the last
 * acceleration time under a fixed key and info-show times under keys the caller supplies, all
 * going through one read helper and one write helper.
 */
package com.zenretec.util.notificationmanage.residentnotification.model;

import android.content.SharedPreferences;

import com.zenretec.os.AppActivityTracker;

//SharedPreferences加速页面数据模型
public class SharedPrefsAccelerateModel implements AccelerateModel {

    private static final String PREFS_NAME = "acc_memory";
    private static final String KEY_ACC_TIME = "acc_time";

    //加速页面数据信息
    private SharedPreferences preferences = AppActivityTracker.getSharedPreferences2(PREFS_NAME);

    SharedPrefsAccelerateModel() {
    }

    //获取上次加速的时间
    @Override
    public long getPreviousAccTime() {
        return readTime(KEY_ACC_TIME);
    }

    @Override
    public boolean setPreviousAccTime(long time) {
        return writeTime(KEY_ACC_TIME, time);
    }

    @Override
    public long getInfoShowTime(String key) {
        return readTime(key);
    }

    @Override
    public boolean setInfoShowTime(String key, long time) {
        return writeTime(key, time);
    }

    private long readTime(String key) {
        long time = 0;
        if (preferences != null) {
            time = preferences.getLong(key, 0);
        }
        return time;
    }

    private boolean writeTime(String key, long time) {
        // Negative times are replaced with the current millis, so -1 records now.
        if (time < 0) {
            time = System.currentTimeMillis();
        }
        // commit writes synchronously; false when preferences are missing or the write fails.
        return preferences != null && preferences.edit().putLong(key, time).commit();
    }
}
