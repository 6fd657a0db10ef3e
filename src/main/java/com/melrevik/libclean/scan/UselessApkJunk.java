/*
 * Plugs ApkScan into the junk scan base. init loads the trust rules. scanInternal runs the APK
 * scan and turns each useless, untrusted APK into a fully selected JunkChildApk. buildGroup and
 * computeSelectedSize read those children back.
 */
package com.melrevik.libclean.scan;

import com.melrevik.libclean.CleanFilterStore;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.library.util.AppContextHolder;

import java.io.File;

/**
 * Useless APK files: older or same version as the installed app, broken, or older than another
 * APK of a package that is not installed (ApkData types 1, 2, 3, 5). Files or folders on the
 * trust list are skipped.
 */
public class UselessApkJunk extends JunkScanBase {

    public final static String label = "无用安装包";

    @Override
    protected void init() {
        // The trust rules are loaded before scanning, and matchesResidueRule checks paths against
        // them.
        residueRules = new CleanFilterStore(AppContextHolder.getContext()).getAllItems();
    }

    @Override
    protected void scanInternal(final boolean quickScan) {
        try {
            ApkScan apkScan = new ApkScan();
            apkScan.setListener(new ApkScan.ApkScanListener() {
                @Override
                public boolean filter(String fileName) {
                    // Once scanning is off, every remaining file is skipped, so the rest of the
                    // walk collects nothing.
                    return !scanning;
                }

                @Override
                public void onScan(String path) {
                    reportProgress(path);
                }

                @Override
                public void findApk(ApkData data) {
                    // An APK is kept only when it is useless and neither its file path nor its
                    // parent folder matches a rule.
                    if (!scanning || !isUseless(data) || matchesResidueRule(data.mApkPath)
                            || matchesResidueRule(new File(data.mApkPath).getParent())) {
                        return;
                    }
                    // A quick scan only totals the size and builds no children.
                    totalSize += data.mAppBytes;
                    if (quickScan) {
                        return;
                    }
                    JunkChildApk child = new JunkChildApk();
                    child.mApkData = data;
                    child.name = data.mAppName;
                    child.size = data.mAppBytes;
                    // New children start fully selected, and their size is added to selectedSize.
                    child.select = SELECT_ALL;
                    selectedSize += child.size;
                    children.add(child);
                }

                @Override
                public void onScanEnd() {
                }
            });
            apkScan.startScan(quickScan);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Code 3 is the useless-APK code that IScanResult lists.
        reportProgress(Integer.valueOf(3));
    }

    private static boolean isUseless(ApkData data) {
        return data.mType == ApkData.APK_TYPE_OLD_VERSION || data.mType == ApkData.APK_TYPE_SAME_VERSION
                || data.mType == ApkData.APK_TYPE_BREAK || data.mType == ApkData.APK_TYPE_UNINSTALLED_OLD;
    }

    @Override
    public JunkGroup buildGroup() {
        // Returns null when nothing was found, which includes every quick scan, since a quick scan
        // adds no children.
        if (children == null || children.isEmpty()) {
            return null;
        }
        JunkGroup group = new JunkGroup();
        group.setName(label);
        group.setSize(totalSize);
        group.setChildrenItems(children);
        return group;
    }

    @Override
    public long computeSelectedSize() {
        long size = 0;
        if (children != null) {
            for (JunkChild child : children) {
                if (child != null && child.getSelect() == SELECT_ALL) {
                    size += child.size;
                }
            }
        }
        return size;
    }
}
