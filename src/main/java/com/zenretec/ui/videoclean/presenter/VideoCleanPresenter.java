/*
 * Scans video caches, keeps the user's selection and deletes the selected files, feeding an
 * IVideoCleanView throughout. onCreateView installs a scan listener and starts a background task:
 * each finished group has its files listed from disk, empty groups are dropped, and the rest join
 * the shared groups list while the running total is posted. When the scan ends without being
 * cancelled, the view gets a snapshot of the groups and the selected size. onCleanStart deletes on
 * a background task and swaps the child lists on the main thread. The click handlers change
 * selection on the main thread and push a copy of the list back. onDestroy stops the scan, drops
 * queued posts and detaches the view.
 */
package com.zenretec.ui.videoclean.presenter;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.cytaro.TaskRunner;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.VideoCache;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.melrevik.libclean.scan.VideoScan;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.videoclean.view.IVideoCleanView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Scans the video caches of the apps named in the clean database's video table (one group per
 * app, its files as children), keeps the selection, and deletes the selected files. Work runs on
 * a background task; the view is called on the main thread.
 */
public class VideoCleanPresenter implements IVideoCleanPresenter {

    /**
     * Main-looper handler behind post, so every deferred view call runs on the UI thread, and
     * onDestroy can drop all pending ones at once.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to null by onDestroy; post checks it again when the runnable runs, so callbacks queued
     * just before destroy never reach a gone view.
     */
    private IVideoCleanView view;
    /**
     * Filled by the scan, trimmed by clean and read by the view side; every read or change of this
     * list happens inside synchronized (groups).
     */
    private final List<VideoCacheGroup> groups = new ArrayList<>();
    private final VideoScan videoScan = new VideoScan();
    /**
     * Bytes of all groups found so far: it grows by each group's total during the scan and shrinks
     * by the cleaned bytes after a clean.
     */
    private long totalSize;

    public VideoCleanPresenter(IVideoCleanView view) {
        this.view = view;
    }

    @Override
    public void onCreateView() {
        if (view != null) {
            view.onScanStart();
        }
        // The listener is set before the task starts, so no group is missed; its callbacks may
        // come from the scan thread, so the total is changed under the lock and the view is
        // reached only through post.
        videoScan.setListener(new VideoScan.VideoScanListener() {
            @Override
            public void onGroupScanCompleted(VideoCacheGroup group) {
                // Children are listed from disk here; a group with no files is skipped, so the
                // view never gets an empty group from the scan.
                fillChildren(group);
                if (group.videoCacheChildList.isEmpty()) {
                    return;
                }
                synchronized (groups) {
                    groups.add(group);
                    totalSize += group.totalSize;
                }
                // The total is copied into a final local, so the posted runnable shows the value
                // at this point and not a later one.
                final long size = totalSize;
                post(() -> view.onTotalSizeChange(size));
            }

            @Override
            public void onGroupScanPrepare() {
            }
        });
        TaskRunner.runTask(() -> {
            SQLiteDatabase database = new ClearDbManager().openDatabase();
            videoScan.setDatabase(database);
            videoScan.setRunning(true);
            videoScan.scanVideos();
            // onDestroy clears the running flag, so if it is already false when scanVideos
            // returns, the scan counts as cancelled and nothing is posted; the flag is cleared
            // afterwards in either case.
            boolean cancelled = !videoScan.isRunning();
            videoScan.setRunning(false);
            if (cancelled) {
                return;
            }
            final List<VideoCacheGroup> result;
            final long size;
            synchronized (groups) {
                // A copy is handed to the view, so later changes to groups don't alter the list it
                // holds.
                result = new ArrayList<>(groups);
                size = totalSize;
            }
            post(() -> {
                view.onScanOver(size, result);
                // Children start out selected as their group is (see fillChildren), so the
                // selected size is known as soon as the scan ends.
                view.onSelectedSizeChange(getSelectedSize());
            });
        });
    }

    /**
     * Lists the files under the group's paths (relative to the storage root) as its children,
     * newest first, selected as the group is; the group size becomes their sum.
     */
    private static void fillChildren(VideoCacheGroup group) {
        List<VideoCache> children = new ArrayList<>();
        // Group paths are appended to the root with no separator added: a path "/a" under root
        // "/storage/emulated/0" gives "/storage/emulated/0/a".
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (group.paths != null) {
            for (String path : group.paths) {
                collect(new File(root + path), group.isSelected, children, 0);
            }
        }
        Collections.sort(children);
        long size = 0;
        for (VideoCache child : children) {
            size += child.size;
        }
        group.totalSize = size;
        group.videoCacheChildList = children;
    }

    /**
     * Walks a path recursively: each file becomes an entry with the group's selection; directories
     * are entered only below depth 15, and a directory whose listFiles returns null is skipped.
     */
    private static void collect(File file, boolean selected, List<VideoCache> out, int depth) {
        if (file.isFile()) {
            VideoCache cache = new VideoCache();
            cache.path = file.getAbsolutePath();
            cache.size = file.length();
            cache.lastModified = file.lastModified();
            cache.isSelected = selected;
            out.add(cache);
        } else if (file.isDirectory() && depth < 15) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    collect(f, selected, out, depth + 1);
                }
            }
        }
    }

    /**
     * Sums the sizes of selected children over all groups, reading the list under the lock.
     */
    private long getSelectedSize() {
        long size = 0;
        synchronized (groups) {
            for (VideoCacheGroup group : groups) {
                for (VideoCache child : group.videoCacheChildList) {
                    if (child.isSelected) {
                        size += child.size;
                    }
                }
            }
        }
        return size;
    }

    private void post(Runnable r) {
        mainHandler.post(() -> {
            if (view != null) {
                r.run();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The running flag is cleared first so the scan task sees the cancel; then queued posts
        // are dropped and the view is released.
        videoScan.setRunning(false);
        mainHandler.removeCallbacksAndMessages(null);
        view = null;
    }

    @Override
    public void onCleanStart() {
        TaskRunner.runTask(() -> {
            long cleaned = 0;
            // The files go on this thread; the child lists the view shows are swapped on the main
            // thread, together with telling the view.
            final List<List<VideoCache>> keptLists = new ArrayList<>();
            synchronized (groups) {
                for (VideoCacheGroup group : groups) {
                    List<VideoCache> kept = new ArrayList<>();
                    for (VideoCache child : group.videoCacheChildList) {
                        File file = new File(child.path);
                        // A selected file counts as cleaned if it is already gone or its delete
                        // succeeds; if the delete fails, it stays in the list. With selected files
                        // of 10, 20 and 30 MB where the 20 MB delete fails, cleaned is 40 MB and
                        // the 20 MB file is kept.
                        if (child.isSelected && (!file.exists() || file.delete())) {
                            cleaned += child.size;
                            group.totalSize -= child.size;
                        } else {
                            kept.add(child);
                        }
                    }
                    keptLists.add(kept);
                }
                // The total shrinks under the same lock that guards the group sizes, so the two
                // stay in step.
                totalSize -= cleaned;
            }
            if (cleaned > 0) {
                // The cleaned size is recorded only when something was freed.
                CleanSettings.addCleanSize(AppActivityTracker.getContext(), cleaned);
            }
            final long size = cleaned;
            post(() -> {
                synchronized (groups) {
                    for (int i = 0; i < keptLists.size(); i++) {
                        // keptLists.get(i) belongs to groups.get(i) because both were built by
                        // walking groups in the same order.
                        groups.get(i).videoCacheChildList = keptLists.get(i);
                    }
                }
                // The view gets the new lists and selected size before it hears that the clean is
                // over.
                notifySelection();
                view.onCleanOver(size);
            });
        });
    }

    @Override
    public void onGroupExpandedClick(int groupPosition) {
        // Positions outside the list are ignored here and in the other click handlers.
        VideoCacheGroup group = getGroup(groupPosition);
        if (group == null) {
            return;
        }
        group.isExpanded = !group.isExpanded;
        view.onGroupExpandedChange(groupPosition);
    }

    @Override
    public void onGroupSelectedClick(int groupPosition) {
        VideoCacheGroup group = getGroup(groupPosition);
        if (group == null) {
            return;
        }
        group.isSelected = !group.isSelected;
        for (VideoCache child : group.videoCacheChildList) {
            // A group toggle pushes the group's new state onto every one of its children.
            child.isSelected = group.isSelected;
        }
        notifySelection();
    }

    @Override
    public void onChildSelectedClick(int groupPosition, int childPosition, int grade) {
        VideoCacheGroup group = getGroup(groupPosition);
        if (group == null || childPosition < 0 || childPosition >= group.videoCacheChildList.size()) {
            return;
        }
        VideoCache child = group.videoCacheChildList.get(childPosition);
        child.isSelected = !child.isSelected;
        // The group counts as selected only when all its children are: with three children and one
        // cleared, the group is cleared. An empty child list leaves it selected.
        boolean all = true;
        for (VideoCache c : group.videoCacheChildList) {
            all &= c.isSelected;
        }
        group.isSelected = all;
        notifySelection();
    }

    private void notifySelection() {
        synchronized (groups) {
            // The view is given a copy taken under the lock, then the selected size.
            view.onDataChange(new ArrayList<>(groups));
        }
        view.onSelectedSizeChange(getSelectedSize());
    }

    private VideoCacheGroup getGroup(int position) {
        synchronized (groups) {
            // Returns null for a position outside the list, which the callers treat as "ignore".
            return position >= 0 && position < groups.size() ? groups.get(position) : null;
        }
    }
}
