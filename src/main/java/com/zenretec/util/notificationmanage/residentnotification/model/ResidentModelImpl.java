/*
 * Holds the resident notification's display state as one lazily created shared instance: skin,
 * text and rubbish colors, memory percent, icon resources, rubbish text and an upgrade count. Only
 * the tips click time is written to SharedPreferences, in the resident_display file, so it
 * outlasts the process while the other fields live in memory. Presenters write fields through the
 * setters, then read the whole object back when binding view data.
 */
package com.zenretec.util.notificationmanage.residentnotification.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;

/**
 * 常驻通知的数据模型(单例)
 */

public class ResidentModelImpl implements ResidentModel {

    private static final String PREFS_RESIDENT_DISPLAY = "resident_display";
    private static final String KEY_SYNC_INTERVAL = "sync_interval";
    private static final String KEY_TIPS_SHOW_TIME = "tips_show_time";
    private static final String KEY_FETCH_TIME = "fetch_time";
    private static final String KEY_ENTRANCE_INFO = "entrance_info";

    // 常驻通知的样式、文字颜色、内存百分比
    private int skinColor, textColor, memoryPercent;
    // 图标资源
    private int[] iconResIds;
    // 垃圾大小、颜色
    private String rubbishSize = "";
    /**
     * Integer.MIN_VALUE marks that no color was chosen; setRubbishSize replaces it with the red
     * resource color and resetRubbishSize restores the marker.
     */
    private int rubbishColor = Integer.MIN_VALUE;
    // 菜单按钮点击提示缓存、上次拉取数据时间缓存
    private long cachedTipsTime = Integer.MIN_VALUE;
    private long cachedFetchTime = Integer.MIN_VALUE;
    private int upgradeCount;

    private ResidentModelImpl() {

    }

    @Override
    public int getSkinColor() {
        return skinColor;
    }

    @Override
    public void setSkinColor(int skinColor) {
        this.skinColor = skinColor;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int getMemoryPercent() {
        return memoryPercent;
    }

    @Override
    public void setMemoryPercent(int memoryPercent) {
        this.memoryPercent = memoryPercent;
    }

    @Override
    public int getUpgradeCount() {
        return upgradeCount;
    }

    @Override
    public void setUpgradeCount(int count) {
        // Negative counts are ignored and the old count stays; removeRedPoint passes 0 to clear
        // it.
        if (count >= 0) {
            this.upgradeCount = count;
        }
    }

    @Override
    public void setIconResIds(int[] resIds) {
        // Keeps the caller's array reference; updateIconStyle detects a change by comparing the
        // contents of the arrays held before and after a restyle.
        this.iconResIds = resIds;
    }

    @Override
    public int[] getIconResIds() {
        return this.iconResIds;
    }

    @Override
    public boolean setTipsClickTime(long time) {
        SharedPreferences preferences = AppActivityTracker.getSharedPreferences2(PREFS_RESIDENT_DISPLAY);
        // A negative time means now, so setTipsClickTime(-1) stores the current millis.
        if (time < 0)
            time = System.currentTimeMillis();
        // False when no preferences object is available or the synchronous commit fails.
        return preferences != null && preferences.edit().putLong(KEY_TIPS_SHOW_TIME, time).commit();
    }

    @Override
    public long getTipsClickTime() {
        SharedPreferences preferences = AppActivityTracker.getSharedPreferences2(PREFS_RESIDENT_DISPLAY);
        // Reads 0 when nothing was stored or preferences are unavailable.
        return preferences != null ? preferences.getLong(KEY_TIPS_SHOW_TIME, 0) : 0;
    }

    /**
     * 获取垃圾文件大小
     */
    @Override
    public String getRubbishSize() {
        return rubbishSize;
    }

    /**
     * 设置垃圾文件大小 默认红色
     */
    @Override
    public void setRubbishSize(String rubbishSize) {
        this.rubbishSize = rubbishSize;
        this.rubbishColor = AppActivityTracker.getContext().getResources().getColor(R.color.color_red);
    }

    /**
     * 重置垃圾和颜色
     *
     * @return 是否成功
     */
    @Override
    public boolean resetRubbishSize() {
        String defaultText = getDefaultRubbishSize();
        // An empty default string leaves text and color untouched and reports false, which makes
        // the presenter skip its view update.
        if (!TextUtils.isEmpty(defaultText)) {
            this.rubbishSize = defaultText;
            this.rubbishColor = Integer.MIN_VALUE;
        } else {
            return false;
        }
        return true;
    }

    /**
     * 获取垃圾文本样式
     */
    @Override
    public int getRubbishColor() {
        return rubbishColor;
    }

    /**
     * 获取默认的垃圾文本信息
     */
    @Override
    public String getDefaultRubbishSize() {
        return AppActivityTracker.getContext().getString(R.string.mobile_clear);
    }

    public static ResidentModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization runs
     * once, so a single instance is created on demand.
     */
    private static class SingletonHolder {
        private static ResidentModelImpl INSTANCE = new ResidentModelImpl();
    }
}
