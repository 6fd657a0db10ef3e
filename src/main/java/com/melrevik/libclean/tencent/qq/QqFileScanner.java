/*
 * Runs the QQ junk scan as a singleton. refreshContent resets state under the lock, fills one
 * reused TencentContent with six categories in display order, and starts one scan task per
 * category on BackgroundExecutor. Tasks report through onScanStateChanged, which counts distinct
 * codes for the current scan generation. It sends update(false) to updateListener for each code,
 * or updateEnd once six are in. A thread-local generation lets reports from an earlier scan's
 * tasks be ignored. getScanTarget is a separate, synchronous scan of the cache type alone.
 */
package com.melrevik.libclean.tencent.qq;

import com.cytaro.BackgroundExecutor;
import com.cytaro.ScanPathCache;
import com.melrevik.libclean.R;
import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.tencent.model.ScanTarget;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.scan.BackupFileScanner;
import com.melrevik.libclean.tencent.scan.BaseScanTask;
import com.melrevik.libclean.tencent.scan.CacheFileScanner;
import com.melrevik.libclean.tencent.scan.DirectoryScanner;
import com.melrevik.libclean.tencent.scan.DocumentScanner;
import com.melrevik.libclean.tencent.scan.FileScanner;
import com.melrevik.libclean.tencent.scan.GroupFileScanner;

import java.util.HashSet;
import java.util.Set;

/**
 * QQ junk: cache files (type 1001, suggested), chat pictures (1002), videos (1003), voice (1004),
 * received files (1005) and saved pictures (1006), each found under the paths ScanPathCache gives
 * for its type. refreshContent() rebuilds the categories and scans them on background threads;
 * each task reports its type when done, and the scan is finished when all six have.
 */
public class QqFileScanner extends TencentJunkScanner {
    /**
     * Only its length is used: six distinct codes mean the scan is done.
     */
    private static final int[] TYPES = {1001, 1002, 1003, 1004, 1005, 1006};
    private static volatile QqFileScanner instance;
    /**
     * The distinct codes reported in the current scan, guarded by lock. Because it is a set, a
     * repeated code does not count twice.
     */
    private final Set<Integer> doneTypes = new HashSet<Integer>();
    private TencentContent content;
    private volatile long lastScanTime;
    private volatile boolean cancelled;
    /**
     * Set on a worker thread only while its task scans, and holds the generation that started the
     * task.
     */
    private static final ThreadLocal<Integer> TASK_GENERATION = new ThreadLocal<Integer>();
    /**
     * Raised by each refreshContent and read while holding lock.
     */
    private int generation;

    private QqFileScanner() {
    }

    public static QqFileScanner getInstance() {
        if (instance == null) {
            synchronized (QqFileScanner.class) {
                if (instance == null) {
                    instance = new QqFileScanner();
                }
            }
        }
        return instance;
    }

    /**
     * The QQ cache files, scanned now on the caller's thread. Null when no storage is mounted.
     */
    public ScanTarget getScanTarget() {
        if (!isSdCardMounted()) {
            return null;
        }
        // A fresh target rather than the one in content, so this call leaves a running scan's
        // results untouched.
        ScanTarget target = newCacheTarget();
        // The path cache is refreshed first, so the type 1001 paths are current.
        ScanPathCache.getInstance().refreshCache();
        // Runs on the caller's thread with no process listener attached, so the result is filled
        // in when this returns.
        new GroupFileScanner(target, null, ScanPathCache.getInstance().getPathsForType(1001)).scan();
        return target;
    }

    private ScanTarget newCacheTarget() {
        ScanTarget target = new ScanTarget(getString(R.string.cache_file), 0, R.drawable.wechat_cache,
                getString(R.string.cache_file_info), getString(R.string.cache_file_effect));
        // Type 1 marks the cache target, and the five categories use type 2.
        target.setType(1);
        return target;
    }

    /**
     * Starts a new scan and returns the content it fills.
     */
    @Override
    public TencentContent refreshContent() {
        synchronized (lock) {
            // finished and contentReady are cleared first, so callers see a scan in progress.
            finished = false;
            contentReady = false;
            // Starts a new generation: from now on, reports from tasks of earlier scans are
            // dropped.
            generation++;
            lastScanTime = System.currentTimeMillis();
            cancelled = false;
            doneTypes.clear();
            // The same object is cleared and refilled, so a reference taken from an earlier
            // getContent shows the new scan.
            if (content == null) {
                content = new TencentContent();
            } else {
                content.clear();
            }
            ScanTarget cache = newCacheTarget();
            ScanCategory pics = newCategory(R.string.chat_pic, R.drawable.wechat_pic, R.string.chat_pic_info, 2);
            ScanCategory videos = newCategory(R.string.chat_video, R.drawable.wechat_video, R.string.chat_video_info, 2);
            ScanCategory voices = newCategory(R.string.chat_voice, R.drawable.wechat_voice, R.string.chat_voice_info, 2);
            ScanCategory files = newCategory(R.string.received_files, R.drawable.wechat_pic_reserved, R.string.qq_received_file_info, 2);
            ScanCategory saved = newCategory(R.string.saved_chat_pic, R.drawable.wechat_pic_saved, R.string.saved_chat_pic_tips, 2);
            // Added in display order: cache, pictures, videos, voice, received files, saved
            // pictures.
            content.addItem(cache);
            content.addItem(pics);
            content.addItem(videos);
            content.addItem(voices);
            content.addItem(files);
            content.addItem(saved);
            if (!isSdCardMounted()) {
                // Code 0 ends the scan at once, leaving six empty categories. The lock is still
                // held here, but Java monitors are reentrant, so the nested synchronized block in
                // onScanStateChanged does not block.
                onScanStateChanged(0);
                return content;
            }
            ScanPathCache paths = ScanPathCache.getInstance();
            // Refreshed once, before the six path lookups.
            paths.refreshCache();
            start(new GroupFileScanner(cache, null, paths.getPathsForType(1001)));
            start(new DirectoryScanner(pics, null, paths.getPathsForType(1002)));
            start(new BackupFileScanner(videos, null, paths.getPathsForType(1003)));
            start(new DocumentScanner(voices, null, paths.getPathsForType(1004)));
            start(new CacheFileScanner(files, null, paths.getPathsForType(1005)));
            start(new FileScanner(saved, null, paths.getPathsForType(1006)));
            return content;
        }
    }

    private ScanCategory newCategory(int name, int icon, int info, int type) {
        ScanCategory category = new ScanCategory(getString(name), 0, icon, getString(info), "");
        category.setType(type);
        return category;
    }

    private void start(final BaseScanTask<?> task) {
        // Each task reports its progress through the shared processListener.
        task.setProcessListener(processListener);
        // Captured while refreshContent holds the lock, so each task carries its own scan's
        // number.
        final int taskGeneration = generation;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TASK_GENERATION.set(taskGeneration);
                try {
                    // cancelled is checked when the task begins on its worker, not when it is
                    // queued. A task that is already scanning is not stopped here.
                    if (!cancelled) {
                        task.scan();
                    }
                } finally {
                    // Cleared so that a pooled worker carries no stale generation into later work.
                    TASK_GENERATION.remove();
                }
            }
        });
    }

    /**
     * A task of the given type is done; once all six are (or when nothing can be scanned), the
     * listener hears updateEnd.
     */
    @Override
    protected void onScanStateChanged(int code) {
        boolean allDone;
        // Null when called from outside a task's scan, for example the code 0 call from
        // refreshContent. Such calls are always counted.
        Integer taskGeneration = TASK_GENERATION.get();
        synchronized (lock) {
            // A report from an older scan's task is ignored, so it can neither complete nor
            // disturb the new scan.
            if (taskGeneration != null && taskGeneration != generation) {
                return;
            }
            doneTypes.add(code);
            // For example, codes 1001 to 1005 each lead to update(false), and 1006 makes six and
            // leads to updateEnd. Code 0 finishes the scan at once.
            allDone = code == 0 || doneTypes.size() >= TYPES.length;
            if (allDone) {
                finished = true;
                contentReady = true;
            }
        }
        // The listener is called outside the lock, except for the code 0 call made inside
        // refreshContent.
        if (updateListener != null) {
            if (allDone) {
                updateListener.updateEnd();
            } else {
                updateListener.update(false);
            }
        }
    }

    @Override
    public ContentItem getItem(int index) {
        synchronized (lock) {
            return content == null ? null : content.getItem(index);
        }
    }

    @Override
    public TencentContent getContent() {
        synchronized (lock) {
            return content;
        }
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public long getTotalSize() {
        // Sums the current items, so during a scan it gives the size found so far.
        TencentContent c = getContent();
        return c == null ? 0 : c.getTotalSize();
    }

    @Override
    public int getItemCount() {
        TencentContent c = getContent();
        return c == null ? 0 : c.getItemCount();
    }

    @Override
    public long getLastScanTime() {
        // The time the latest refreshContent started, unless setLastScanTime has replaced it.
        return lastScanTime;
    }

    @Override
    public void setLastScanTime(long time) {
        lastScanTime = time;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
