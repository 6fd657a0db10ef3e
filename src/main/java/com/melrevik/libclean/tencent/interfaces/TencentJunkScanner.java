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

/**
 * Base for the QQ and default cleanup scanners. It holds the shared listener, the throttled
 * progress callback and the lookup of scanned file lists.
 */
public abstract class TencentJunkScanner {

    protected static final byte[] EMPTY_BYTES = new byte[0];

    protected DataUpdateListener dataListener;
    protected boolean contentReady;
    protected String sdCardPath;
    /**
     * Progress callback handed to scanning code. It forwards end events to onUpdateEnd and
     * throttles intermediate updates.
     */
    protected ScanProcessListener scanListener = new ScanProcessListener() {

        private long lastUpdateTime = 0;

        @Override
        public void updateEnd(int code) {
            onUpdateEnd(code);
        }

        @Override
        public void update() {
            // 限制更新频率
            if (dataListener != null && System.currentTimeMillis() - lastUpdateTime > UPDATE_THROTTLE_MS) {
                dataListener.update(true);

                // Stamped after the listener returns, so the gap counts from the end of the
                // previous update.
                lastUpdateTime = System.currentTimeMillis(); // 记录上次更新时间
            }
        }
    };

    protected TencentJunkScanner() {
    }

    protected abstract void onUpdateEnd(int code);

    public abstract void setTotalSize(long value);

    public static TencentJunkScanner getQqScanner() {
        return QqFileScanner.getInstance();
    }

    public static TencentJunkScanner getDefaultScanner() {
        return WeChatCacheManager.getInstance();
    }

    public DataUpdateListener getDataListener() {
        return dataListener;
    }

    public void setDataListener(DataUpdateListener dataListener) {
        this.dataListener = dataListener;
    }

    public abstract ContentItem getItem(int index);

    public abstract TencentContent getContent();

    public abstract boolean isFinished();

    public abstract TencentContent getCachedContent();

    public abstract boolean isSelectAll();

    public abstract long getTotalSize();

    public abstract long getSelectedSize();

    public abstract int getSelectedCount();

    public abstract boolean isCancelled();

    protected static final long UPDATE_INTERVAL_MS = 1000;
    /** 更新数据时，至少要间隔多少时间，单位毫秒 */
    private static final long UPDATE_THROTTLE_MS = 1000 / 25;

    /**
     * Sets sdCardPath only when storage is mounted; otherwise the previous value is left
     * unchanged.
     */
    protected boolean checkSdCardMounted() {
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
        // The default is never to rescan; subclasses may override this.
        return false;
    }

    /**
     * Sorts in place by size (not cacheSize), largest first, nulls last. For example, 5, null, 9
     * becomes 9, 5, null.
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

    protected String getStringRes(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    /**
     * Returns the live file list of the first category whose state equals modType and that holds a
     * mode with this key. Returns null when content is not ready, the key is empty, nothing is
     * cached, or nothing matches.
     */
    public List<JunkItem> findFileList(int modType, String key) {
        if (!contentReady) return null;

        if (TextUtils.isEmpty(key)) return null;

        TencentContent content = getCachedContent();
        if (content == null
                || content.getItems() == null
                || content.getItems().size() <= 0) {
            return null;
        }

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
