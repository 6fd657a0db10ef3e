/*
 * Holds a snapshot of junk-scan results: per-category totals, selected sizes and done flags read
 * from a ScanFactory, plus a list of JunkGroup objects built by its scanners. loadFromScanFactory
 * copies the numbers and collectFromScanFactory rebuilds the group list. The selected-size getters
 * can recompute their values from the children of those groups. refreshSizes drops selected
 * children and rebuilds the totals from what remains. The group list and the recomputations use a
 * static LOCK, while loadFromScanFactory and the plain getters touch the fields without it.
 */
package com.melrevik.libclean;

import android.text.TextUtils;

import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.scan.ResidueScanner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkResultStore {
    /**
     * Static, so every instance shares one monitor for the group list.
     */
    private static final Object LOCK = new Object();
    /**
     * Null until the first collectFromScanFactory; every reader treats null as an empty list.
     */
    private List<JunkGroup> junkGroups;
    private String currentScanItem;

    /**
     * Category totals; refreshSizes fills them from array slots 0 to 5 in this field order, using
     * the indices from getGroupIndex.
     */
    private long systemCacheSize;
    private long junkCacheSize;
    private long residueSize;
    private long runningCacheSize;
    private long unusedPackageSize;
    private long shortVideoSize;

    /**
     * Set by loadFromScanFactory, rederived from group children by recalcSelectedSizes and zeroed
     * by refreshSizes.
     */
    private long selectedSystemCacheSize;
    private long selectedJunkCacheSize;
    private long selectedResidueSize;
    private long selectedRunningCacheSize;
    private long selectedUnusedPackageSize;
    private long selectedShortVideoSize;

    /**
     * Copied from the factory; isScanDone exposes all of them except systemCacheScanned.
     */
    private boolean systemCacheScanned;
    private boolean junkCacheScanned;
    private boolean residueScanned;
    private boolean runningCacheScanned;
    private boolean uselessPackageScanned;
    private boolean shortVideoScanned;

    /**
     * Returns a new list with the same group objects and no null entries, so callers can iterate
     * it without the lock while still reaching the stored groups.
     */
    public List<JunkGroup> getJunkGroups() {
        synchronized (LOCK) {
            List<JunkGroup> copy = new ArrayList();

            if (junkGroups != null) {
                for (JunkGroup item : junkGroups) {
                    if (item != null) copy.add(item);
                }
            }

            return copy;
        }
    }

    /**
     * Same as getJunkGroups, but each group is replaced by its copy(), so the result is detached
     * from the store as far as JunkGroup.copy() detaches it.
     */
    public List<JunkGroup> copyJunkGroups() {
        synchronized (LOCK) {
            List<JunkGroup> copy = new ArrayList();

            if (junkGroups != null) {
                for (JunkGroup item : junkGroups) {
                    if (item != null) copy.add(item.copy());
                }
            }

            return copy;
        }
    }

    /**
     * Runs without LOCK. The pairings are fixed: junkCacheSize comes from getResidueScanner,
     * residueSize from getShortVideoScanner and shortVideoSize from getVideoScanner.
     */
    public void loadFromScanFactory(ScanFactory factory) {
        if (factory == null) return;

        currentScanItem = factory.getCurrentScanPath();
        systemCacheSize = factory.getSystemCacheScanner().getTotalSize();
        junkCacheSize = factory.getResidueScanner().getTotalSize();
        residueSize = factory.getShortVideoScanner().getTotalSize();
        runningCacheSize = factory.getRunningCacheScanner().getTotalSize();
        unusedPackageSize = factory.getUselessPackageScanner().getTotalSize();
        shortVideoSize = factory.getVideoScanner().getTotalSize();
        selectedSystemCacheSize = factory.getSystemCacheScanner().getSelectedSize();
        selectedJunkCacheSize = factory.getResidueScanner().getSelectedSize();
        selectedResidueSize = factory.getShortVideoScanner().getSelectedSize();
        selectedRunningCacheSize = factory.getRunningCacheScanner().getSelectedSize();
        selectedUnusedPackageSize = factory.getUselessPackageScanner().getSelectedSize();
        selectedShortVideoSize = factory.getVideoScanner().getSelectedSize();
        systemCacheScanned = factory.isSystemCacheDone();
        junkCacheScanned = factory.isJunkCacheDone();
        residueScanned = factory.isResidueDone();
        uselessPackageScanned = factory.isUselessPackageDone();
        runningCacheScanned = factory.isRunningCacheDone();
        shortVideoScanned = factory.isShortVideoDone();
    }

    /**
     * Builds up to five groups in a fixed order: running cache, the residue scanner's cache group
     * made with the system cache scanner, getShortVideoScanner's, useless package, then
     * getVideoScanner's. Null groups are skipped, and each group is stored as a copy.
     */
    public void collectFromScanFactory(ScanFactory factory) {
        if (factory == null) return;

        synchronized (LOCK) {
            List<JunkGroup> newGroups = new ArrayList();

            JunkGroup group = factory.getRunningCacheScanner().buildGroup();
            if (group != null) newGroups.add(group);
            // The cast needs getResidueScanner to return a ResidueScanner, as ScanFactory's field
            // initializer provides; any other subtype throws ClassCastException.
            group = ((ResidueScanner) factory.getResidueScanner()).buildCacheGroup(factory.getSystemCacheScanner());
            if (group != null) newGroups.add(group);
            group = factory.getShortVideoScanner().buildGroup();
            if (group != null) newGroups.add(group);
            group = factory.getUselessPackageScanner().buildGroup();
            if (group != null) newGroups.add(group);
            group = factory.getVideoScanner().buildGroup();
            if (group != null) newGroups.add(group);

            // The list is cleared in place rather than replaced, so the same list object is kept
            // across rescans.
            if (junkGroups == null) junkGroups = new ArrayList();
            junkGroups.clear();
            for (JunkGroup item : newGroups) {
                if (item != null) junkGroups.add(item.copy());
            }
        }
    }

    public String getCurrentScanItem() {
        return currentScanItem;
    }

    /**
     * Takes the factory's category codes: 2 junk cache, 3 running cache, 4 residue, 6 useless
     * package, 7 short video. Any other code, including 1, returns false.
     */
    public boolean isScanDone(int itemType) {
        switch(itemType) {
            case 2:
                return junkCacheScanned;
            case 3:
                return runningCacheScanned;
            case 4:
                return residueScanned;
            case 6:
                return uselessPackageScanned;
            case 7:
                return shortVideoScanned;
        }

        return false;
    }

    /**
     * Adds the six stored totals without recomputing them, so it reflects the last
     * loadFromScanFactory or refreshSizes.
     */
    public long getTotalSize() {
        return unusedPackageSize + systemCacheSize + residueSize + runningCacheSize + junkCacheSize + shortVideoSize;
    }

    /**
     * Only the groups and the scan path are cleared; sizes and flags keep their last values.
     */
    public void clearResults() {
        synchronized (LOCK) {
            if (junkGroups != null) junkGroups.clear();
            currentScanItem = null;
        }
    }

    /**
     * With false, returns the stored values, such as those loaded from the factory; with true,
     * first rederives them from the group children.
     */
    public long getSelectedTotalSize(boolean recalculate) {
        if (recalculate) recalcSelectedSizes();
        return selectedUnusedPackageSize + selectedJunkCacheSize + selectedResidueSize + selectedRunningCacheSize + selectedSystemCacheSize + selectedShortVideoSize;
    }

    /**
     * Every null or selected child (getSelect() == 1) is removed from its group and the rest are
     * summed per category. Example: a running-cache group with A(100, selected) and B(40,
     * unselected) keeps only B and sets runningCacheSize to 40.
     */
    public void refreshSizes() {
        synchronized (LOCK) {
            long[] sizes = new long[6];
            int groupIndex = 0;

            if (junkGroups != null) {
                for (JunkGroup group : junkGroups) {
                    if (group == null) continue;

                    List children = group.getChildrenItems();
                    // Null or empty child lists are skipped, so that category stays 0 unless
                    // another group with the same index adds to it.
                    if (children != null && children.size() != 0) {
                        groupIndex = getGroupIndex(group.getName());
                        Iterator iterator = children.iterator();

                        while (iterator.hasNext()) {
                            JunkChild child = (JunkChild) iterator.next();
                            if (child != null && child.getSelect() != 1) {
                                sizes[groupIndex] += child.size;
                            } else {
                                // Removes through the iterator, which changes the group's own
                                // child list only if getChildrenItems returns a live, modifiable
                                // list.
                                iterator.remove();
                            }
                        }
                    }
                }
            }

            systemCacheSize = sizes[0];
            junkCacheSize = sizes[1];
            residueSize = sizes[2];
            runningCacheSize = sizes[3];
            unusedPackageSize = sizes[4];
            shortVideoSize = sizes[5];
            // The removal above leaves nothing selected, so every selected total goes to zero.
            selectedSystemCacheSize = 0L;
            selectedJunkCacheSize = 0L;
            selectedResidueSize = 0L;
            selectedRunningCacheSize = 0L;
            selectedUnusedPackageSize = 0L;
            selectedShortVideoSize = 0L;
        }
    }

    /**
     * Uses the same six literals as accumulateGroupSize. An unknown or null name falls back to 0,
     * so its size is added to the system cache total.
     */
    private int getGroupIndex(String groupName) {
        if ("系统缓存".equals(groupName)) {
            return 0;
        } else if ("缓存垃圾".equals(groupName)) {
            return 1;
        } else if ("卸载残留".equals(groupName)) {
            return 2;
        } else if ("运行缓存".equals(groupName)) {
            return 3;
        } else if ("无用安装包".equals(groupName)) {
            return 4;
        } else if ("短视频垃圾".equals(groupName)) {
            return 5;
        } else {
            return 0;
        }
    }

    public long getSelectedSystemCacheSize(boolean recalculate) {
        if (recalculate) recalcSelectedSizes();
        return selectedSystemCacheSize;
    }

    /**
     * Same sum as getSelectedTotalSize, with the terms in a different order.
     */
    public long getSelectedSizeSum(boolean recalculate) {
        if (recalculate) recalcSelectedSizes();
        return selectedJunkCacheSize + selectedResidueSize + selectedRunningCacheSize + selectedUnusedPackageSize + selectedSystemCacheSize + selectedShortVideoSize;
    }

    /**
     * Returns the stored value without recomputing it; call a recalculating getter first to get
     * current figures.
     */
    public long getSelectedUnusedPackageSize() {
        return selectedUnusedPackageSize;
    }

    public long getSelectedRunningCacheSize() {
        return selectedRunningCacheSize;
    }

    /**
     * All selected totals are zeroed first, so a category with no matching group ends at 0.
     */
    private void recalcSelectedSizes() {
        synchronized (LOCK) {
            selectedSystemCacheSize = 0L;
            selectedJunkCacheSize = 0L;
            selectedResidueSize = 0L;
            selectedRunningCacheSize = 0L;
            selectedUnusedPackageSize = 0L;
            selectedShortVideoSize = 0L;

            if (junkGroups != null) {
                for (JunkGroup group : junkGroups) {
                    if (group != null) accumulateGroupSize(group, group.getName());
                }
            }
        }
    }

    /**
     * Sums size over children with getSelect() == 1 and assigns the sum, rather than adding it, to
     * the field chosen by groupName. If two groups share a name, the later one wins, and an
     * unmatched name stores nothing. Example: selected children of 30 and 70 in the residue group
     * give selectedResidueSize 100.
     */
    private void accumulateGroupSize(JunkGroup group, String groupName) {
        if (group == null || group.getChildrenItems() == null || TextUtils.isEmpty(groupName)) return;

        long selectedSize = 0L;

        for (JunkChild child : group.getChildrenItems()) {
            if (child != null && child.getSelect() == 1) selectedSize += child.size;
        }

        if ("系统缓存".equals(groupName)) {
            selectedSystemCacheSize = selectedSize;
        } else if ("缓存垃圾".equals(groupName)) {
            selectedJunkCacheSize = selectedSize;
        } else if ("卸载残留".equals(groupName)) {
            selectedResidueSize = selectedSize;
        } else if ("运行缓存".equals(groupName)) {
            selectedRunningCacheSize = selectedSize;
        } else if ("无用安装包".equals(groupName)) {
            selectedUnusedPackageSize = selectedSize;
        } else if ("短视频垃圾".equals(groupName)) {
            selectedShortVideoSize = selectedSize;
        }
    }
}
