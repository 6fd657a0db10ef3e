/*
 * Singleton front end over one ScanFactory. It starts and stops scans, and it copies the factory's
 * results into a JunkResultStore as the scan reports progress. Size and state queries are answered
 * from that store. Progress reaches two kinds of listener. The first is a list of weakly held
 * observers filled by addObserver, which is told after each result refresh. The second is one
 * strongly held observer set by startScan, which is told only when a start is refused because
 * another scan is running, or when a background scan ends.
 */
package com.melrevik.libclean;

import com.melrevik.libclean.mode.ApkSubItem;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 扫描工厂的一些外观模式。
 */
public class ScanHelp {

    private static final String TAG = "ScanHelp";
    /**
     * Volatile, so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ScanHelp instance = null;
    private final ArrayList<WeakReference<ScanObserver>> observers = new ArrayList<WeakReference<ScanObserver>>();
    /**
     * While true, notifyObservers returns without delivering, and a delivery loop already running
     * stops at its next step. It is set only while addObserver checks for duplicates.
     */
    private boolean observerRegistering = false;
    private JunkResultStore junkResult;
    /**
     * Created only in onBackGroundScanEnd and dropped by release. While it is null,
     * getBackgroundSize reads 0.
     */
    private JunkResultStore backgroundResult;
    private ScanFactory scanFactory;
    /**
     * Strong reference to the last non-null observer passed to startScan, kept until release. It
     * is separate from the weak observers list.
     */
    private ScanObserver observer;

    private ScanHelp(){
        junkResult = new JunkResultStore();
        ScanFactory.ScanStatusListener scanStatusListener = new ScanFactory.ScanStatusListener() {
            @Override
            public void onScanning(int groupIndex) {
                // Group index 3 is the only in-progress report that reloads the result store and
                // wakes the list observers. Other indices do nothing here.
                if (groupIndex == 3) {
                    if (ScanHelp.this.junkResult != null) {
                        ScanHelp.this.junkResult.loadFromScanFactory(ScanHelp.this.scanFactory);
                    }
                    notifyObservers();
                }
            }

            @Override
            public void onScanEnd(int groupIndex) {
                // Only the end of group 4 triggers the final load plus collect step. The ends of
                // other groups are ignored.
                if (groupIndex != 4) {
                    return;
                }
                if (ScanHelp.this.junkResult != null) {
                    ScanHelp.this.junkResult.loadFromScanFactory(ScanHelp.this.scanFactory);
                    ScanHelp.this.junkResult.collectFromScanFactory(scanFactory);
                }
                notifyObservers();
            }

            @Override
            public void onScanPrepare() {

            }

            @Override
            public void onScanStartFailWhenOtherScanning(){

                // Only the strong observer from startScan hears about a refused start. The weak
                // list is not notified.
                if (observer != null) {
                    observer.onDataChange();
                }
            }

            @Override
            public void onBackGroundScanEnd() {
                if (observer != null) {
                    // The background store is made lazily, and only when a strong observer exists.
                    // With no observer, the background result is not loaded at all.
                    if (backgroundResult == null) {
                        backgroundResult = new JunkResultStore();
                    }
                    backgroundResult.loadFromScanFactory(scanFactory);
                    observer.onDataChange();
                }
            }
        };
        scanFactory = new ScanFactory();
        scanFactory.setScanStatusListener(scanStatusListener);
    }

    public static ScanHelp getInstance(){
        if (instance == null) {
            synchronized (ScanHelp.class) {
                // Second check inside the lock: if two threads both saw null, only one instance is
                // built.
                if (instance == null) {
                    instance = new ScanHelp();
                }
            }
        }
        return instance;
    }

    public boolean isScanning(){
        return scanFactory != null && scanFactory.isScanning();
    }

    public List<JunkGroup> getJunkGroups() {
        return junkResult == null? null : junkResult.getJunkGroups();
    }

    /**
     * Synchronized together with stopScan, so that start and stop requests reach the factory one
     * at a time. A null argument keeps the observer stored earlier.
     */
    public synchronized void startScan(ScanObserver observer) {
        if (scanFactory != null) {
            if (observer != null) {
                this.observer = observer;
            }
            scanFactory.startScan(true);
        }
    }

    public synchronized void stopScan() {
        if (scanFactory != null) {
            // A stop is passed to the factory as startScan(false).
            scanFactory.startScan(false);
        }
    }

    public long getTotalSize() {
        return junkResult == null ? 0 : junkResult.getTotalSize();
    }

    public long getBackgroundSize() {
        return backgroundResult == null ? 0 : backgroundResult.getTotalSize();
    }

    public long getSelectedSize() {
        // The isCleaning flag (the factory reports the scan finished) is passed on to the store
        // for its selected-size sum. getAppSize and getResidualSize do the same.
        return junkResult == null ? 0 : junkResult.getSelectedTotalSize(isCleaning());
    }

    public long getRubbishSize() {
        return junkResult == null ? 0 : junkResult.getSelectedUnusedPackageSize();
    }

    public long getAppSize() {
        return junkResult == null ? 0 : junkResult.getSelectedSystemCacheSize(isCleaning());
    }

    public long getOtherSize() {
        return junkResult == null ? 0 : junkResult.getSelectedRunningCacheSize();
    }

    public long getResidualSize() {
        return junkResult == null ? 0 : junkResult.getSelectedSizeSum(isCleaning());
    }

    /**
     * 通知所有已注册的观察者
     */
    private void notifyObservers(){
        // Checked before taking the lock, so a call made during registration is dropped rather
        // than queued.
        if (observerRegistering) {
            // 注册观察者期间不通知
            return;
        }
        synchronized (observers) {
            Iterator<WeakReference<ScanObserver>> it = observers.iterator();
            // Null or collected weak entries are pruned as they are met, so the list can shrink
            // during delivery. The flag is rechecked on every step.
            while (it != null && it.hasNext() && !observerRegistering) {
                WeakReference<ScanObserver> ref = it.next();
                if (ref == null) {
                    it.remove();
                } else {
                    ScanObserver observer = ref.get();
                    if (observer == null) {
                        it.remove();
                    } else {
                        observer.onDataChange();
                    }
                }
            }
        }
    }

    /**
     * 增加一个观察者
     */
    public void addObserver(ScanObserver observer) {
        if (observer == null) {
            return;
        }
        // Raised before waiting for the observers lock. A delivery loop on another thread that
        // holds the lock then exits at its next check and releases it.
        observerRegistering = true;
        synchronized (observers) {
            // 先检查一次是否被加入过
            boolean exist = false;
            Iterator<WeakReference<ScanObserver>> it = observers.iterator();
            while (it.hasNext()) {
                WeakReference<ScanObserver> ref = it.next();
                if (ref == null) {
                    it.remove();
                    continue;
                }
                ScanObserver inner = ref.get();
                if (inner == null) {
                    it.remove();
                    continue;
                }

                // Compared by identity. An observer that is already present is not added twice,
                // but every live observer is still notified below.
                if (observer == inner) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                // 未被加入过，加入
                observers.add(new WeakReference<ScanObserver>(observer));
            }
            // Cleared before the notifyObservers call, which would otherwise return at once
            // without delivering.
            observerRegistering = false;
            // 每次注册后通知一次
            notifyObservers();
        }
    }

    public void rescan() {
        if (scanFactory != null) {
            scanFactory.finishScan();
        }
    }

    public boolean isCleaning() {
        return scanFactory != null && scanFactory.isScanFinished();
    }

    public boolean isScanReady() {
        return scanFactory != null && scanFactory.isIdle();
    }

    /**
     * 获取当前扫描项
     */
    public String getSummary(){
        return junkResult == null ? "" : junkResult.getCurrentScanItem();
    }

    public long getScanProgress() {
        return scanFactory ==null ? 0: scanFactory.getScanEndTime();
    }

    public boolean hasJunkOfType(int groupId) {
        return junkResult != null && junkResult.isScanDone(groupId);
    }

    /**
     * An APK deleted in the APK manager leaves the junk result too.
     */
    public void handleApkSubItem(ApkSubItem subItem) {
        if (subItem == null || subItem.mApkData == null || junkResult == null) {
            return;
        }
        // Walks every group and removes each APK child whose path matches, so a path listed in
        // several groups is removed from all of them.
        for (JunkGroup group : junkResult.getJunkGroups()) {
            List<JunkChild> children = group.getChildrenItems();
            if (children == null) {
                continue;
            }
            for (Iterator<JunkChild> it = children.iterator(); it.hasNext(); ) {
                JunkChild child = it.next();
                // mApkPath of the sub-item is the receiver of equals, so it must not be null.
                // Removing through the iterator keeps the loop valid while the list changes.
                if (child instanceof JunkChildApk && ((JunkChildApk) child).mApkData != null
                        && subItem.mApkData.mApkPath.equals(((JunkChildApk) child).mApkData.mApkPath)) {
                    it.remove();
                    // The group size drops by the removed child's size. For example, a group of
                    // 500 that loses a child of 120 becomes 380.
                    group.setSize(group.getSize() - child.size);
                }
            }
        }
    }

    /**
     * 获取选中项目
     */
    public List<JunkGroup> getSelectedGroups(){
        return junkResult == null ? null : junkResult.copyJunkGroups();
    }

    public void resetJunkResult(){
        if (junkResult != null) {
            junkResult.refreshSizes();
        }
    }

    /**
     * Drops only the strong observer and the background store. The weak observer list and the main
     * results stay in place.
     */
    public void release(){
        backgroundResult = null;
        observer = null;
    }

    public void removeObserver(ScanObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            Iterator<WeakReference<ScanObserver>> it = observers.iterator();
            while (it.hasNext()) {
                WeakReference<ScanObserver> ref = it.next();
                if (ref == null) {
                    it.remove();
                    continue;
                }
                ScanObserver inner = ref.get();
                if (inner == null) {
                    it.remove();
                    continue;
                }
 
                // Removes the first entry that holds this exact object, pruning dead entries it
                // passes on the way.
                if (observer == inner) {
                    it.remove();
                    break;
                }
            }
        }
    }

    public interface ScanObserver{
        /**
         * 告诉观察者垃圾扫描进度
         */
        void onDataChange();
    }
}
