/*
 * Keeps one shared set of picture scan groups, builds it on demand and hands it to a background
 * scan that reports progress as state codes. refreshContent either rebuilds the four groups and
 * starts a scan or reuses a recent set. onScanStateChanged turns the state codes into the finished
 * and first-pass flags and calls the update listener. Access to content happens while holding
 * lock, but the flags and the scan time are plain fields that are read without it.
 */
package com.cytaro;

import android.text.TextUtils;

import com.melrevik.libclean.R;
import com.melrevik.libclean.pic.scan.PicScan;
import com.melrevik.libclean.pic.scan.PicScanGroup;
import com.melrevik.libclean.pic.scan.SimilarPicScanGroup;
import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.tencent.model.TencentContent;

import java.util.List;

public class PicScanManager extends TencentJunkScanner {

    /**
     * Lazy holder: INSTANCE is created when SingletonHolder is first loaded, which happens on the
     * first getInstance call.
     */
    public static PicScanManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static PicScanManager INSTANCE = new PicScanManager();
    }

    private TencentContent content;

    private long lastScanTime;

    private boolean scanFinished;

    private boolean firstPassDone;

    /**
     * One-shot flags: each is set by its state code and cleared in the same onScanStateChanged
     * call, so no code carries over to a later call.
     */
    private boolean pendingStepOne = false;
    private boolean pendingStepTwo = false;

    /**
     * True when the last refreshContent reused cached content instead of starting a scan.
     */
    private boolean refreshing = false;

    @Override
    protected void onScanStateChanged(int state) {
        // 2001 leads to scanFinished and updateEnd, and 2002 to firstPassDone and update(false).
        // Any other code only calls update(false). Example: state 2002 sets pendingStepTwo, skips
        // the first branch, sets firstPassDone and calls update(false).
        switch (state) {
            case 2001:
                pendingStepOne = true;
                break;
            case 2002:
                pendingStepTwo = true;
                break;
        }
        if (pendingStepOne) {
            scanFinished = true;
            if (updateListener != null) {
                updateListener.updateEnd();
            }
            pendingStepOne = false;
        } else if (pendingStepTwo) {
            firstPassDone = true;
            pendingStepTwo = false;
            if (updateListener != null) {
                updateListener.update(false);
            }
        } else {
            if (updateListener != null) {
                updateListener.update(false);
            }
        }
    }

    @Override
    public TencentContent refreshContent() {
        // 距上次扫描超过 5 分钟则重新扫描
        boolean isExpired = System.currentTimeMillis() - lastScanTime > 5 * 60 * 1000;
        // The limit is 300,000 ms, and isExpired is computed before the lock is taken. Because
        // lastScanTime starts at 0, the first call always counts as expired. A call 299,999 ms
        // after a scan reuses the content, while one at 300,001 ms rescans.
        synchronized (lock) {
            // Rebuild path: the flags are reset before the scan starts, so isFinished and
            // isFirstPassDone describe the new run. An existing content object is cleared and
            // reused rather than replaced.
            if (this.content == null || isExpired) {
                this.lastScanTime = System.currentTimeMillis();
                this.scanFinished = false;
                this.firstPassDone = false;
                if (this.content == null) {
                    this.content = new TencentContent();
                } else {
                    this.content.clear();
                }
                // Groups are added in the order garbage, similar, screenshot, wx, which fixes the
                // positions 0 to 3 that getItem returns. dispatchScan receives them in a different
                // order.
                final PicScanGroup garbageGroup = new PicScanGroup(getString(R.string.pic_garbage), R.drawable.wechat_pic_garbage);
                this.content.addItem(garbageGroup);
                final SimilarPicScanGroup similarGroup = new SimilarPicScanGroup(getString(R.string.pic_similar), R.drawable.pic_ic_similar);
                this.content.addItem(similarGroup);
                final PicScanGroup screenshotGroup = new PicScanGroup(getString(R.string.pic_screen_shot), R.drawable.pic_ic_screenshot);
                this.content.addItem(screenshotGroup);
                final PicScanGroup wxGroup = new PicScanGroup(getString(R.string.pic_wx), R.drawable.pic_ic_wechat);
                this.content.addItem(wxGroup);
                dispatchScan(garbageGroup, wxGroup, screenshotGroup, similarGroup);
                refreshing = false;
            } else {
                // Reuse path: every item's state is reset to 0 and no scan starts.
                if (this.content.getItems() != null && this.content.getItems().size() > 0) {
                    for (ContentItem item : this.content.getItems()) {
                        if (item != null) {
                            item.setState(0);
                        }
                    }
                }
                refreshing = true;
            }
            // The content is returned at once. On the rebuild path this happens before the
            // background scan has run.
            return this.content;
        }
    }

    private void dispatchScan(PicScanGroup garbageGroup,
            PicScanGroup wxGroup,
            PicScanGroup screenshotGroup,
            SimilarPicScanGroup similarGroup) {
        // With no mounted card no scan runs: the run is marked finished and updateEnd is sent
        // right away, and the four groups stay as they were created.
        if (isSdCardMounted()) {
            runScan(garbageGroup, wxGroup, screenshotGroup, similarGroup);
        } else {
            this.scanFinished = true;
            if (updateListener != null) {
                updateListener.updateEnd();
            }
        }
    }

    private void runScan(final PicScanGroup garbageGroup, final PicScanGroup wxGroup, final PicScanGroup screenshotGroup, final SimilarPicScanGroup similarGroup) {
        // The scan runs on a background thread. Progress arrives through processListener.
        BackgroundExecutor.execute(() -> {
            // PicScan gets the same group objects that content holds, so anything it writes into
            // them shows through getContent.
            PicScan scan = new PicScan(garbageGroup, wxGroup, screenshotGroup, similarGroup);
            scan.setScanListener(processListener);
            scan.scan();
        });
    }

    @Override
    public TencentContent getContent() {
        synchronized (lock) {
            return this.content;
        }
    }

    @Override
    public boolean isFinished() {
        return this.scanFinished;
    }

    @Override
    public boolean isFirstPassDone() {
        return this.firstPassDone;
    }

    @Override
    public ContentItem getItem(int position) {
        synchronized (lock) {
            return this.content != null ? this.content.getItem(position) : null;
        }
    }

    @Override
    public long getTotalSize() {
        synchronized (lock) {
            return this.content == null ? 0 : this.content.getTotalSize();
        }
    }

    @Override
    public long getLastScanTime() {
        return this.lastScanTime;
    }

    /**
     * Setting an older time, such as 0, makes the next refreshContent treat the content as expired
     * and rescan.
     */
    @Override
    public void setLastScanTime(long lastScanTime) {
        this.lastScanTime = lastScanTime;
    }

    @Override
    public int getItemCount() {
        synchronized (lock) {
            return this.content == null ? 0 : this.content.getItemCount();
        }
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Empties every ScanCategory whose name equals groupName: its state becomes 2, its modes are
     * cleared, and its sizes and picCount are zeroed. A match with null modes keeps state 2 but
     * skips the zeroing. A null or empty name does nothing.
     */
    public void clearGroup(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        synchronized (lock) {
            if (this.content != null) {
                List<ContentItem> items = this.content.getItems();
                if (items == null) {
                    return;
                }
                for (ContentItem item : items) {
                    if (item instanceof ScanCategory && groupName.equals(item.getName())) {
                        item.setState(2);
                        List<ListDataMode> listDataModes = ((ScanCategory) item).getModes();
                        if (listDataModes == null) {
                            continue;
                        }
                        listDataModes.clear();
                        item.setSelectedSize(0L);
                        item.setSize(0L);
                        if (item instanceof PicScanGroup) {
                            ((PicScanGroup) item).picCount = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sums picCount over every item that is a PicScanGroup. Returns 0 when content or its item
     * list is null.
     */
    public int getGarbageCount() {
        synchronized (lock) {
            int count = 0;
            if (this.content == null || this.content.getItems() == null) {
                return count;
            }
            List<ContentItem> itemList = this.content.getItems();
            for (ContentItem item : itemList) {
                if (item instanceof PicScanGroup) {
                    count += ((PicScanGroup) item).picCount;
                }
            }
            return count;
        }
    }

}
