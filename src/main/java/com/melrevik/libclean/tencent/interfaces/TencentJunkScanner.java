/*
 * Base class for scanners that collect junk files into categorized content. Subclasses fill the
 * content and report scan events through processListener: end events go to onScanStateChanged and
 * then set contentReady from isFinished, while progress events reach the data listener at most
 * once per 40 ms. findFileList reads the finished content, returning the file list of the category
 * whose state and mode key match. The cancel, cache, refresh and rescan queries default to false
 * and isFirstPassDone to isFinished, for subclasses to override.
 */
package com.melrevik.libclean.tencent.interfaces;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.qq.QqFileScanner;
import com.melrevik.libclean.tencent.scan.ScanProcessListener;
import com.melrevik.libclean.utils.CommonConstants;
import com.cytaro.WeChatCacheManager;
import com.zenretec.library.util.AppContextHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class TencentJunkScanner {

    protected static final byte[] EMPTY_BYTES = new byte[0];

    protected final Object lock = new Object();
    protected volatile boolean finished;
    protected DataUpdateListener updateListener;
    protected boolean contentReady;
    protected String sdCardPath;
    /**
     * Progress callback handed to scanning code. It forwards end events to onScanStateChanged and
     * throttles intermediate updates.
     */
    protected ScanProcessListener processListener = new ScanProcessListener() {

        // Time of the last forwarded update; starting at 0 lets the first update through at once.
        private long lastUpdateTime = 0;

        @Override
        public void updateEnd(int code) {
            // Runs before contentReady is set, so a subclass that records its finished state
            // inside onScanStateChanged is seen by the isFinished call that follows.
            onScanStateChanged(code);
            // the file lists can be looked up once the scan has finished
            contentReady = isFinished();
        }

        @Override
        public void update() {
            // 限制更新频率
            if (updateListener != null && System.currentTimeMillis() - lastUpdateTime > UPDATE_THROTTLE_MS) {
                // With the 40 ms gap, after a forward at time T an update at T+30 is dropped and
                // one at T+45 is forwarded; the time stamp is taken after the listener returns.
                updateListener.update(true);

                lastUpdateTime = System.currentTimeMillis(); // 记录上次更新时间
            }
        }
    };

    protected TencentJunkScanner() {
    }

    protected abstract void onScanStateChanged(int code);

    public static TencentJunkScanner getQqScanner() {
        return QqFileScanner.getInstance();
    }

    public static TencentJunkScanner getDefaultScanner() {
        return WeChatCacheManager.getInstance();
    }

    public DataUpdateListener getDataListener() {
        return updateListener;
    }

    public void setDataListener(DataUpdateListener dataListener) {
        this.updateListener = dataListener;
    }

    public abstract ContentItem getItem(int index);

    public abstract TencentContent getContent();

    public abstract boolean isFinished();

    public abstract long getTotalSize();

    public abstract int getItemCount();

    /**
     * Starts a scan, or keeps the recent result, and returns the content being filled.
     */
    public abstract TencentContent refreshContent();

    public abstract long getLastScanTime();

    public abstract void setLastScanTime(long time);

    /**
     * Defaults for scanners without cancel, cache or refresh support; subclasses override them as
     * needed.
     */
    public boolean isCancelled() {
        return false;
    }

    public boolean canCancel() {
        return false;
    }

    /**
     * True when refreshContent() kept the recent result instead of scanning again.
     */
    public boolean isCacheHit() {
        return false;
    }

    public boolean isRefreshing() {
        return false;
    }

    /**
     * A scanner with a single pass counts that pass as done once the whole scan is finished.
     */
    public boolean isFirstPassDone() {
        return isFinished();
    }

    protected static final long UPDATE_INTERVAL_MS = 1000;
    /** 更新数据时，至少要间隔多少时间，单位毫秒 */
    private static final long UPDATE_THROTTLE_MS = 1000 / 25;

    /**
     * Besides answering, records the storage root in sdCardPath when mounted; otherwise sdCardPath
     * keeps its previous value.
     */
    protected boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            sdCardPath = CommonConstants.SDCard;
            return true;
        }
        return false;
    }

    /**
     * 判断是否需要重新扫描
     * @return true->需要重新扫描
     */
    protected boolean needsRescan() {
        return false;
    }

    /**
     * Sorts in place, largest size first with null entries last: sizes 5, null, 9 become 9, 5,
     * null. Equal sizes compare as 0, and Collections.sort is stable, so their order is kept.
     */
    protected void sortBySize(List<JunkItem> items) {
        if (items == null || items.size() == 0) return;

        Collections.sort(items, new Comparator<JunkItem>() {
            @Override
            public int compare(JunkItem lhs, JunkItem rhs) {
                if (lhs != null && (rhs == null || lhs.size > rhs.size)) {
                    return -1;
                }

                if (rhs != null && (lhs == null || lhs.size < rhs.size)) {
                    return 1;
                }

                return 0;
            }
        });
    }

    protected String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    public List<JunkItem> findFileList(int modType, String key) {
        // Returns null until an end event has found the scan finished, so callers cannot read
        // lists that are still being filled.
        if (!contentReady) return null;

        if (TextUtils.isEmpty(key)) return null;

        TencentContent content = getContent();
        if (content == null
                || content.getItems() == null
                || content.getItems().size() <= 0) {
            return null;
        }

        // Only ScanCategory items whose state equals modType are searched; the first one holding a
        // mode with this key wins, and its live file list is returned, not a copy.
        for (ContentItem item : content.getItems()) {
            if (item == null || modType != item.getState()) continue;

            if (item instanceof ScanCategory) {
                ScanCategory category = (ScanCategory) item;
                ListDataMode mode = category.findMode(key);
                if (mode != null) {
                    return mode.getFiles();
                }
            }
        }

        return null;
    }
}
