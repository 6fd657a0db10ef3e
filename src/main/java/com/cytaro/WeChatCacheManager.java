/*
 * Builds and caches a list of WeChat junk categories and runs one background scan per category,
 * reporting progress to the inherited listeners. getInstance() returns the shared manager.
 * refreshContent() either returns content built in the last five minutes or rebuilds seven items
 * and hands them to dispatchItems(), which schedules up to six delayed tasks on
 * BackgroundExecutor. Every task is given the shared scanResults list. The step numbers passed to
 * onScanStateChanged() are gathered under lock until all six are in; then the collected-picture
 * category is scanned and the run is marked finished. Readers of content take the same lock.
 */
package com.cytaro;

import com.melrevik.libclean.R;
import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.tencent.model.ScanTarget;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.scan.CollectingScanTask;
import com.melrevik.libclean.tencent.scan.SelectedFileScanner;
import com.melrevik.libclean.tencent.scan.WeChatDocumentScanner;
import com.melrevik.libclean.tencent.scan.WeChatFileScanTask;
import com.melrevik.libclean.tencent.scan.WeChatImageScanTask;
import com.melrevik.libclean.tencent.scan.WeChatMediaScanTask;
import com.melrevik.libclean.tencent.scan.WeChatPictureScanner;
import com.melrevik.libclean.tencent.scan.WeChatVideoScanner;
import com.melrevik.libclean.tencent.wechat.other.WeChatConstants;
import com.melrevik.libclean.tencent.wechat.other.WeChatPathUtils;

import java.util.ArrayList;
import java.util.List;

public class WeChatCacheManager extends TencentJunkScanner {

    /**
     * True when the last refreshContent() call returned the existing content instead of rebuilding
     * it; read through isCacheHit().
     */
    private boolean cacheHit = false;
    /**
     * Volatile so the double-checked locking in getInstance() never hands out a partly built
     * instance.
     */
    private static volatile WeChatCacheManager instance;
    /**
     * Time in milliseconds of the last rebuild, tested against a five-minute window in
     * refreshContent(); it starts at 0, so the first refresh rebuilds.
     */
    private long cacheTime;
    private TencentContent content;
    /**
     * Stays null until dispatchItems() replaces it with a new list at the start of a run that has
     * a mounted SD card and non-null content.
     */
    private List<JunkItem> scanResults = null;
    /**
     * One flag for each step number from 1 to 6; onStepDone() sets them and clears all of them
     * together once all six are set.
     */
    private boolean stepDone1 = false;
    private boolean stepDone2 = false;
    private boolean stepDone3 = false;
    private boolean stepDone4 = false;
    private boolean stepDone5 = false;
    private boolean stepDone6 = false;
    /**
     * Read by dispatchItems() between items, so a cancelled run stops scheduling further tasks.
     */
    private volatile boolean cancelled = false;

    /**
     * finished is an inherited field that onStepDone() and dispatchItems() later set to true.
     */
    private WeChatCacheManager() {
        finished = false;
    }

    /**
     * Steps may finish in any order. A repeated step number only sets a flag that is already set,
     * and an unknown number only reports progress. The six tasks end on their own threads, so one
     * step is handled at a time and the scan ends once.
     */
    @Override
    protected void onScanStateChanged(int step) {
        // lock is the inherited monitor also taken by refreshContent() and the getters, so a step
        // cannot be recorded while content is being rebuilt.
        synchronized (lock) {
            onStepDone(step);
        }
    }

    /**
     * Example: steps arrive as 3, 1, 6, 2, 5, 4. Each of the first five calls sends update(false).
     * The sixth finds every flag set, scans collected pictures, sets finished and sends
     * updateEnd().
     */
    private void onStepDone(int step) {
        switch (step) {
            case 1:
                stepDone1 = true;
                break;
            case 2:
                stepDone2 = true;
                break;
            case 3:
                stepDone3 = true;
                break;
            case 4:
                stepDone4 = true;
                break;
            case 5:
                stepDone5 = true;
                break;
            case 6:
                stepDone6 = true;
                break;
        }
        if (stepDone2
                && stepDone1
                && stepDone3
                && stepDone4
                && stepDone6
                && stepDone5) {
            // The order is the collected-picture scan, then finished, then updateEnd(), all while
            // lock is held.
            scanCollectedPics();
            this.finished = true;
            if (updateListener != null) {
                updateListener.updateEnd();
            }
            // Clearing the flags lets the next run count its steps from zero; if they stayed set,
            // the first step of a new run would end that run at once.
            stepDone2 = false;
            stepDone1 = false;
            stepDone3 = false;
            stepDone4 = false;
            stepDone6 = false;
            stepDone5 = false;
        } else {
            if (updateListener != null) {
                updateListener.update(false);
            }
        }
    }

    /**
     * Scans only the first item whose name equals the collected_pic string; null content or a null
     * item list does nothing.
     */
    private void scanCollectedPics() {
        if (content != null) {
            if (content.getItems() != null) {
                for (ContentItem item : content.getItems()) {
                    if (item != null && getString(R.string.collected_pic).equals(item.getName())) {
                        scanItem(item);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public ContentItem getItem(int group) {
        // Returns null when no content has been built yet; otherwise group indexes the order set
        // in refreshContent(), so group 0 is the temp-file item.
        synchronized (lock) {
            return content != null ? content.getItem(group) : null;
        }
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists; the second test inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static WeChatCacheManager getInstance() {
        if (instance == null) {
            synchronized (WeChatCacheManager.class) {
                if (instance == null) {
                    instance = new WeChatCacheManager();
                }
            }
        }
        return instance;
    }

    @Override
    public TencentContent getContent() {
        synchronized (lock) {
            return content;
        }
    }

    @Override
    public TencentContent refreshContent() {
        // Example: a rebuild at 1,000,000 ms and a call at 1,300,001 ms gives 300,001 > 300,000,
        // so the content is rebuilt; a call at exactly 1,300,000 reuses it. The test runs before
        // the lock is taken.
        boolean timeout = System.currentTimeMillis() - cacheTime > 300 * 1000L;
        synchronized (lock) {
            if (content == null || timeout) {
                // The stamp is taken before the scans start, so the five-minute window counts from
                // the start of the rebuild.
                cacheTime = System.currentTimeMillis();
                finished = false;
                if (content == null) {
                    content = new TencentContent();
                } else {
                    // The same TencentContent object is cleared and refilled, so a reference
                    // returned earlier by getContent() is the one that gets the new items.
                    content.clear();
                }
                // The order of addItem matters. getItem(group) and dispatchItems() both address
                // items by index. Type 1 rows are cleaned in one tap (ScanTarget), type 2 rows open
                // the detail screen (ScanCategory).
                ScanTarget tempFileItem = new ScanTarget(getString(R.string.temp_file), 0, R.drawable.wechat_temp,
                        getString(R.string.temp_file_info), getString(R.string.temp_file_effect));
                tempFileItem.setType(1);
                tempFileItem.setPriority(1);
                content.addItem(tempFileItem);
                ScanTarget cacheFileItem = new ScanTarget(getString(R.string.cache_file), 0, R.drawable.wechat_cache,
                        getString(R.string.cache_file_info), getString(R.string.cache_file_effect));
                cacheFileItem.setType(1);
                cacheFileItem.setPriority(1);
                content.addItem(cacheFileItem);

                ScanCategory chatPicItem = new ScanCategory(getString(R.string.chat_pic), 0, R.drawable.wechat_pic,
                        getString(R.string.chat_pic_info), "");
                chatPicItem.setType(2);
                content.addItem(chatPicItem);
                ScanCategory chatVideoItem = new ScanCategory(getString(R.string.chat_video), 0, R.drawable.wechat_video,
                        getString(R.string.chat_video_info), "");
                chatVideoItem.setType(2);
                content.addItem(chatVideoItem);
                ScanCategory chatVoiceItem = new ScanCategory(getString(R.string.chat_voice), 0, R.drawable.wechat_voice,
                        getString(R.string.chat_voice_info), "");
                chatVoiceItem.setType(2);
                content.addItem(chatVoiceItem);
                ScanCategory receivedFileItem = new ScanCategory(getString(R.string.received_files), 0, R.drawable.wechat_pic_reserved,
                        getString(R.string.qq_received_file_info), getString(R.string.qq_received_file_detail));
                receivedFileItem.setType(2);
                content.addItem(receivedFileItem);
                // The collected-picture category has no branch in dispatchItems(). It is scanned
                // only from onScanStateChanged() once all other steps are done.
                ScanCategory collectedPic = new ScanCategory(getString(R.string.collected_pic), 0, R.drawable.wechat_pic_saved,
                        getString(R.string.saved_chat_pic_tips), "");
                collectedPic.setType(2);
                content.addItem(collectedPic);
                // Scheduling happens while lock is held. Without a mounted SD card,
                // dispatchItems() sets finished and calls updateEnd() here, still inside the lock.
                dispatchItems(content);
                cacheHit = false;
            } else {
                // Cached content is returned without touching finished, so isFinished() still
                // reflects the earlier run.
                cacheHit = true;
            }
            return content;
        }
    }

    @Override
    public long getTotalSize() {
        synchronized (lock) {
            // Returns 0 when nothing has been built yet.
            return content == null ? 0 : content.getTotalSize();
        }
    }

    @Override
    public long getLastScanTime() {
        // Not synchronized; returns the same stamp that refreshContent() writes under lock.
        return cacheTime;
    }

    @Override
    public void setLastScanTime(long cacheTime) {
        // Moving the stamp moves the five-minute window: setLastScanTime(0) makes the next
        // refreshContent() rebuild, while the current time makes built content count as fresh for
        // five more minutes.
        this.cacheTime = cacheTime;
    }

    @Override
    public int getItemCount() {
        synchronized (lock) {
            return content == null ? 0 : content.getCount();
        }
    }

    @Override
    public boolean isCacheHit() {
        return cacheHit;
    }

    private void dispatchItems(TencentContent content) {
        // Without a mounted SD card nothing is scheduled and the run is reported as ended at once,
        // so no step flags get set.
        if (!isSdCardMounted()) {
            finished = true;
            if (updateListener != null) {
                updateListener.updateEnd();
            }
            return;
        }

        if (content == null) {
            return;
        }
        // Each branch below compares the item name with a resource string, so dispatch depends on
        // names staying equal to the strings used when the items were built.
        long size = content.getCount();
        ContentItem item;
        String name;
        // One new list per run, handed to every task scheduled below and later to the
        // collected-picture scan.
        scanResults = new ArrayList<>();
        // The loop stops scheduling once isCancelled() turns true; tasks already posted are not
        // withdrawn here.
        for (int i = 0; i < size && !isCancelled(); ++i) {
            item = content.getItem(i);

            if (item != null) {
                name = item.getName();
                if (getString(R.string.temp_file).equals(name)) {
                    scanTempFiles(item);// 临时文件
                } else if (getString(R.string.cache_file).equals(name)) {
                    scanCacheFiles(item);// 缓存文件
                } else if (getString(R.string.chat_pic).equals(name)) {
                    scanChatPics(item);// 聊天图片
                } else if (getString(R.string.chat_voice).equals(name)) {
                    scanVoices(item);// 聊天语音
                } else if (getString(R.string.chat_video).equals(name)) {
                    scanVideos(item);// 聊天视频
                } else if (getString(R.string.received_files).equals(name)) {
                    scanReceivedFiles(item);// 接收的文件
                }
            }
        }
    }

    /**
     * Called from onStepDone() with lock held; scan() is called directly instead of being posted
     * to BackgroundExecutor. The cast holds because the collected-picture item is built as a
     * ScanCategory.
     */
    private void scanItem(final ContentItem item) {
        CollectingScanTask<ScanCategory> task = new SelectedFileScanner((ScanCategory) item, null, null);
        task.setCollectedFiles(scanResults);
        task.setProcessListener(processListener);
        task.scan();
    }

    /**
     * Each scan method here follows one pattern: post a Runnable to BackgroundExecutor with a 1000
     * ms delay. Inside it, build a task for the item's type, attach processListener and the shared
     * scanResults, set a 1000 ms interval and call scan(). The cast must match the class
     * refreshContent() built for that name.
     */
    private void scanReceivedFiles(final ContentItem item) {
        BackgroundExecutor.executeDelayed(new Runnable() {

            @Override
            public void run() {
                CollectingScanTask<ScanCategory> task = new WeChatMediaScanTask((ScanCategory) item, null,
                        WeChatConstants.WECHAT_RECEIVED_FILE_PATH);
                task.setProcessListener(processListener);
                task.setCollectedFiles(scanResults);
                task.setIntervalMillis(1000);
                task.scan();
            }
        }, 1000);
    }

    private void scanVideos(final ContentItem item) {
        BackgroundExecutor.executeDelayed(new Runnable() {

            @Override
            public void run() {
                CollectingScanTask<ScanCategory> task = new WeChatVideoScanner((ScanCategory) item,
                        WeChatConstants.VIDEO_SUFFIX_ACCOUNT,
                        WeChatPathUtils.getCachePaths());
                task.setCollectedFiles(scanResults);
                task.setProcessListener(processListener);
                task.setIntervalMillis(1000);
                task.scan();
            }
        }, 1000);
    }

    private void scanVoices(final ContentItem item) {
        BackgroundExecutor.executeDelayed(new Runnable() {

            @Override
            public void run() {
                CollectingScanTask<ScanCategory> task = new WeChatFileScanTask(
                        (ScanCategory) item, WeChatConstants.VOICE_SUFFIX,
                        WeChatPathUtils.getVoicePaths());
                task.setCollectedFiles(scanResults);
                task.setProcessListener(processListener);
                task.setIntervalMillis(1000);
                task.scan();
            }
        }, 1000);
    }

    private void scanChatPics(final ContentItem item) {
        BackgroundExecutor.executeDelayed(new Runnable() {

            @Override
            public void run() {
                CollectingScanTask<ScanCategory> task = new WeChatPictureScanner((ScanCategory) item, null,
                        WeChatPathUtils.getFilePaths());
                task.setProcessListener(processListener);
                task.setCollectedFiles(scanResults);
                task.setIntervalMillis(1000);
                task.scan();
            }
        }, 1000);
    }

    /**
     * Casts to ScanTarget because the cache-file item is built as a type 1 ScanTarget; the scan
     * runs over WeChatPathUtils.getVideoPaths().
     */
    private void scanCacheFiles(final ContentItem item) {
        BackgroundExecutor.executeDelayed(new Runnable() {

            @Override
            public void run() {
                CollectingScanTask<ScanTarget> task = new WeChatDocumentScanner((ScanTarget) item, null,
                        WeChatPathUtils.getVideoPaths());
                task.setProcessListener(processListener);
                task.setCollectedFiles(scanResults);
                task.setIntervalMillis(1000);
                task.scan();
            }
        }, 1000);
    }

    /**
     * Casts to ScanTarget because the temp-file item is built as a type 1 ScanTarget; the scan
     * runs over WeChatPathUtils.getImagePaths().
     */
    private void scanTempFiles(final ContentItem item) {
        BackgroundExecutor.executeDelayed(new Runnable() {

            @Override
            public void run() {
                CollectingScanTask<ScanTarget> task = new WeChatImageScanTask((ScanTarget) item, null,
                        WeChatPathUtils.getImagePaths());
                task.setProcessListener(processListener);
                task.setCollectedFiles(scanResults);
                task.setIntervalMillis(1000);
                task.scan();
            }
        }, 1000);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean canCancel() {
        // Returns false unconditionally; the cancelled flag is still read by isCancelled() and by
        // the loop in dispatchItems().
        return false;
    }

    /**
     * Builds a standalone temp-file item outside content and calls scan() directly with no process
     * listener or collected-file list before returning it; returns null when the SD card is not
     * mounted.
     */
    public ScanTarget buildTempFileItem() {
        if (!isSdCardMounted()) {
            return null;
        }
        ScanTarget item = new ScanTarget(getString(R.string.temp_file), 0, R.drawable.wechat_temp, getString(R.string.temp_file_info),
                getString(R.string.temp_file_effect));
        CollectingScanTask task = new WeChatImageScanTask(item, null, WeChatPathUtils.getImagePaths());
        task.scan();
        return item;
    }

    /**
     * Works like buildTempFileItem() for the cache-file item, using WeChatDocumentScanner over
     * getVideoPaths(). The result is not added to content, so getTotalSize() and getItemCount() do
     * not count it.
     */
    public ScanTarget buildCacheFileItem() {
        if (!isSdCardMounted()) {
            return null;
        }
        ScanTarget item = new ScanTarget(getString(R.string.cache_file), 0, R.drawable.wechat_cache, getString(R.string.cache_file_info),
                getString(R.string.cache_file_effect));
        CollectingScanTask task = new WeChatDocumentScanner(item, null, WeChatPathUtils.getVideoPaths());
        task.scan();
        return item;
    }
}
