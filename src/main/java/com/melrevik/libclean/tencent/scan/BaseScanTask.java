/*
 * Defines the scan lifecycle shared by every scanner here. scan() times a call to the subclass's
 * doScan and prints any Exception it throws. It then pauses if the run was shorter than
 * intervalMillis, flags the target finished and tells the listener which scanType ended.
 * Subclasses use matchesSuffix to filter names and classifyByAge to move collected JunkItems into
 * age-keyed ListDataMode groups on a ScanCategory. The listener and interval must be set before
 * scan() is called, and each subclass constructor sets scanType.
 */
package com.melrevik.libclean.tencent.scan;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ScanCategory;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 所有扫描类的基类，定义了扫描流程和通用辅助方法
 */
public abstract class BaseScanTask<T extends ContentItem> implements Scan {

    /**
     * Passed to ScanProcessListener.updateEnd; the value 7 suppresses that end callback.
     */
    protected int scanType;
    private final String[] filterSuffixes; // 文件后缀名过滤器
    private final String[] searchPaths;    // 搜索路径
    /**
     * Zero by default, which keeps throttle from pausing for any normal elapsed time.
     */
    protected long intervalMillis = 0;     // 最短扫描时长(毫秒)
    protected ScanProcessListener processListener; // 扫描进度回调
    protected T target; // 扫描目标

    protected BaseScanTask(T target, String[] suffixes, String[] paths) {
        this.target = target;
        this.filterSuffixes = suffixes;
        this.searchPaths = paths;
    }

    @Override
    public void scan() {
        long startTime = System.currentTimeMillis();
        // doScan exceptions are caught so that the pause, the finished flag and the end callback
        // still happen; Error subclasses are not caught.
        try {
            doScan(target, filterSuffixes, searchPaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throttle(startTime);
        if (target != null) {
            target.setScanFinished(true); // 标记扫描完成
        }
        // SelectedFileScanner uses type 7, so its runs send no end event.
        if (processListener != null && scanType != 7) {
            processListener.updateEnd(scanType);
        }
    }

    /**
     * 子类实现的具体扫描逻辑
     */
    protected abstract void doScan(T target, String[] filterSuffixes, String[] searchPaths);

    /**
     * 设置扫描进度回调
     */
    public void setProcessListener(ScanProcessListener listener) {
        this.processListener = listener;
    }

    /**
     * 设置最短扫描时长，扫描耗时低于该值时会暂停
     */
    public void setIntervalMillis(long millis) {
        this.intervalMillis = millis;
    }

    /**
     * 辅助方法：检查文件名是否以指定后缀结尾
     */
    protected boolean matchesSuffix(String fileName, String[] suffixes) {
        // A null or empty name never matches, even with no filter set.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // A null or empty filter accepts every non-empty name.
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }

        // Only the file name is lowered, so the suffixes must already be lower case. For example,
        // "a.BAK" matches ".bak" but not ".BAK".
        String lowerFileName = fileName.toLowerCase(Locale.CHINA);
        for (String suffix : suffixes) {
            if (lowerFileName.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 辅助方法：将文件按修改时间分类到4个时间区间
     */
    protected void classifyByAge(List<JunkItem> list, ContentItem item) {
        // Only a ScanCategory holds the groups, so any other target, or an empty list, is ignored.
        if (list == null || list.size() == 0) {
            return;
        }
        if (item == null || !(item instanceof ScanCategory)) {
            return;
        }

        // Sorting first means each group receives its files newest first.
        sortByTimeDesc(list); // 首先按时间降序排序

        for (JunkItem junkItem : list) {
            ListDataMode listDataMode = null;
            long age = System.currentTimeMillis() - junkItem.lastModified;

            // Thresholds are 180, 90 and 30 days in milliseconds and use strict greater-than, so a
            // file exactly 30 days old falls in the within-a-month group. A file 100 days old
            // (8,640,000,000 ms) passes 7,776,000,000 but not 15,552,000,000 and lands in the
            // three-month group.
            if (age > 15552000000L) { // 半年前
                listDataMode = ((ScanCategory) item).findMode("6个月前");
                // A group with the same key is reused, including one left by an earlier scan; a
                // new group starts with allSelected false.
                if (listDataMode == null) {
                    listDataMode = new ListDataMode();
                    listDataMode.setKey("6个月前");
                    listDataMode.setAllSelected(false);
                    listDataMode.addFile(junkItem);
                    ((ScanCategory) item).addMode(listDataMode);
                } else {
                    listDataMode.addFile(junkItem);
                }
            } else if (age > 7776000000L) { // 3个月前
                listDataMode = ((ScanCategory) item).findMode("3个月前");
                if (listDataMode == null) {
                    listDataMode = new ListDataMode();
                    listDataMode.setKey("3个月前");
                    listDataMode.setAllSelected(false);
                    listDataMode.addFile(junkItem);
                    ((ScanCategory) item).addMode(listDataMode);
                } else {
                    listDataMode.addFile(junkItem);
                }
            } else if (age > 2592000000L) { // 1个月前
                listDataMode = ((ScanCategory) item).findMode("1个月前");
                if (listDataMode == null) {
                    listDataMode = new ListDataMode();
                    listDataMode.setKey("1个月前");
                    listDataMode.setAllSelected(false);
                    listDataMode.addFile(junkItem);
                    ((ScanCategory) item).addMode(listDataMode);
                } else {
                    listDataMode.addFile(junkItem);
                }
            } else {
                listDataMode = ((ScanCategory) item).findMode("1个月内");
                if (listDataMode == null) {
                    listDataMode = new ListDataMode();
                    listDataMode.setKey("1个月内");
                    listDataMode.setAllSelected(false);
                    listDataMode.addFile(junkItem);
                    ((ScanCategory) item).addMode(listDataMode);
                } else {
                    listDataMode.addFile(junkItem);
                }
            }
        }
    }

    /**
     * 按修改时间降序排序
     */
    protected void sortByTimeDesc(List<JunkItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Collections.sort(list, new Comparator<JunkItem>() {
            @Override
            public int compare(JunkItem o1, JunkItem o2) {
                // Newer lastModified sorts first and null entries sort to the end.
                if (o1 != null && (o2 == null || o1.lastModified > o2.lastModified)) {
                    return -1;
                }
                if (o2 != null) {
                    if (o1 == null || o1.lastModified < o2.lastModified) {
                        return 1;
                    }
                }
                return 0;
            }
        });
    }

    /**
     * 扫描耗时过短时适当暂停
     */
    protected void throttle(Long startTime) {
        try {
            // The pause is a fixed second whatever the shortfall. With intervalMillis 500 and a
            // 200 ms scan, the thread still sleeps 1000 ms.
            if (System.currentTimeMillis() - startTime < intervalMillis) {
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查SD卡是否挂载
     */
    public boolean isSdCardMounted() {
        // Compares with "mounted", the string Environment.MEDIA_MOUNTED holds.
        return "mounted".equals(Environment.getExternalStorageState());
    }
}
