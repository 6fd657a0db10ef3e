/*
 * Finds cache and leftover files of apps listed in a rule database and collects them into one
 * cache-junk group. A scan runs two passes in order: the apps in AppDataCenter's pending set,
 * whose file rules are looked up by a decoded key (the QQ_PACKAGE and WECHAT_PACKAGE apps also get
 * entries from their own scanners), then the package_table rows of type 1 whose package is not in
 * that set. Both passes add into the inherited children, totalSize and selectedSize, and with
 * needInitData set they only add sizes and build no entries. init opens the database the passes
 * read, and buildCacheGroup is called after a scan to merge in a SystemCacheScan result and settle
 * each entry's select state.
 */
package com.melrevik.libclean.scan;

import android.database.Cursor;
import android.text.TextUtils;

import com.melrevik.libclean.CleanFilterStore;
import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.InstalledApp;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildTencent;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.model.ScanTarget;
import com.melrevik.libclean.tencent.qq.QqFileScanner;
import com.melrevik.libclean.tencent.wechat.other.WeChatPathUtils;
import com.melrevik.libclean.utils.ApkInfoParser;
import com.cytaro.PathConfig;
import com.cytaro.WeChatCacheManager;
import com.zenretec.library.util.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ResidueScanner extends JunkScanBase {
    /**
     * Marker inside a rule path that addWechatFiles replaces with each folder name in
     * WeChatPathUtils.accountDirs, giving one real path per folder.
     */
    private static final String MASK_PLACEHOLDER = "********************************";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * Joins each file rule to its package row, filtered by the encoded package name and by
     * proposal = 1, so the installed-app pass only sees rules with that proposal value;
     * scanPackageTable reads file_table without this filter.
     */
    private static final String QUERY_ENCRYPTED_FILES = "select a.encrypted_file_path,a.encrypted_file_desp,a.encrypted_file_tip,a.proposal,b.encrypted_pck_name,b.encrypted_app_name,b.encrypted_tip from file_table as a join package_table as b on a.pck_name_id = b._id where b.encrypted_pck_name = ? and a.proposal = 1";
    /**
     * Name given to the group that buildCacheGroup returns.
     */
    public static final String CACHE_GROUP_NAME = "缓存垃圾";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    @Override
    protected void init() {
        // Loads the rules that matchesResidueRule checks; both passes skip any package name or
        // path that it reports as matched.
        residueRules = new CleanFilterStore(AppContextHolder.getContext()).getAllItems();
        // An open database is kept between scans and only created here when missing; the passes
        // reopen it themselves if it was closed.
        if (database == null) {
            database = new ClearDbManager().openDatabase();
        }
    }


    @Override
    protected void scanInternal(boolean needInitData) {
        // Any failure inside the passes is caught in runScan, so a scan always ends with the final
        // progress report.
        runScan(needInitData);
    }

    /**
     * Recomputes the selected total from the current entries rather than returning selectedSize,
     * so it reflects selections changed after the scan.
     */
    @Override
    public long computeSelectedSize() {
        long selected = 0L;
        if (children == null || children.size() <= 0) {
            return selected;
        }

        for (JunkChild child : children) {
            if (child instanceof JunkChildCache) {
                JunkChildCache cache = (JunkChildCache) child;
                // The system cache entry added by buildCacheGroup counts as one unit by its own
                // select flag, because its size is the whole system cache total.
                if ("com.android.system.cache".equals(cache.packageName)) {
                    if (cache.getSelect() == 1) {
                        selected += cache.size;
                    }
                    continue;
                }

                // Other entries count only their selected files, so a partly selected app adds
                // just those files: files of 300 and 200 with only the first selected give 300.
                for (JunkChild childOfChild : cache.childCacheOfChild) {
                    if (childOfChild != null && childOfChild.getSelect() == 1) {
                        selected += childOfChild.size;
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Returns null when no entries exist, including when children is null, since then the system
     * cache entry cannot be added either.
     */
    public JunkGroup buildCacheGroup(JunkScanBase systemCache) {
        long systemCacheSize = 0L;
        // The system cache becomes a single entry only when the other scanner really is a
        // SystemCacheScan and found something; it is selected by default.
        if (systemCache instanceof SystemCacheScan && systemCache.children != null && systemCache.children.size() > 0) {
            JunkChildCache systemCacheGroup = new JunkChildCache();
            systemCacheGroup.select = 1;
            systemCacheGroup.size = systemCache.totalSize;
            systemCacheGroup.tip = "建议清理";
            systemCacheGroup.name = "系统缓存";
            systemCacheGroup.packageName = "com.android.system.cache";

            // Orders the system cache files largest first; a pair that is not two
            // JunkChildCacheOfChild objects compares as equal and keeps its order.
            Collections.sort(systemCache.children, new Comparator<JunkChild>() {
                @Override
                public int compare(JunkChild o1, JunkChild o2) {
                    if (o1 instanceof JunkChildCacheOfChild && o2 instanceof JunkChildCacheOfChild) {
                        if (o1.size > o2.size) {
                            return -1;
                        }
                        return o1.size == o2.size
                                ? 0
                                :1;
                    }
                    return 0;
                }
            });
            // The entry shares the other scanner's own list rather than a copy, so the sort above
            // also reorders that scanner's children.
            systemCacheGroup.childCacheOfChild = systemCache.children;
            if (children != null){
                // Placed at index 0 so the system cache entry comes first in the group.
                children.add(0,systemCacheGroup);
            }
            systemCacheSize += systemCache.totalSize;
        }
        if (children == null || children.size() <= 0) {
            return null;
        }
        JunkGroup cacheGroup = new JunkGroup();
        cacheGroup.setName(CACHE_GROUP_NAME);
        // The group size is this scan's total plus the system cache total, for example 40 MB plus
        // 10 MB gives 50 MB.
        cacheGroup.setSize(totalSize + systemCacheSize);

        // Settles every entry's select state from its files before the list is handed to the
        // group.
        updateCacheChildren();
        cacheGroup.setChildrenItems(children);
        return cacheGroup;
    }

    @Override
    public JunkGroup buildGroup() {
        // Always null here; the group is only produced through buildCacheGroup.
        return null;
    }

    private void runScan(boolean needInitData) {
        try {
            // Installed apps are scanned before package_table, and scanPackageTable skips packages
            // still in the pending set, so no package is counted by both passes.
            scanInstalledApps(needInitData);
            scanPackageTable(needInitData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Sent after both passes, also when one of them threw.
        reportProgress(Integer.valueOf(2));
    }

    private void scanInstalledApps(boolean needInitData) {
        if (database == null) {
            return;
        }
        Cursor cursor2;
        // The apps to scan come from AppDataCenter's pending map; the same map is checked later in
        // scanPackageTable.
        Collection<InstalledApp> values = AppDataCenter.getInstance().getPendingApps().values();
        // One map is reused across apps and cleared per app, so files with the same description
        // merge only within one app.
        HashMap<String, JunkChildCacheOfChild> childOfChildMap = new HashMap();
        for (InstalledApp appInfo : values) {
            // Clearing the scanning flag ends the whole pass at the next app.
            if (scanning) {
                if (!matchesResidueRule(appInfo.packageName)) {
                    long totalCacheSize = 0L;
                    reportProgress(appInfo.packageName);
                    List<JunkChild> listChildOfChild = new ArrayList();

                    childOfChildMap.clear();
                    // Without this key the installed-app pass stops at once, leaving any entries
                    // already added for earlier apps.
                    byte[] keyLans = SecurityAppInfo.getSolidKey(AppContextHolder.getContext());
                    if (keyLans == null) {
                        return;
                    }
                    // The query parameter is the package name run through decodeAppKey with that
                    // key, and a null or empty result becomes an empty string.
                    String pkgName = ApkInfoParser.decodeAppKey(appInfo.packageName, new String(keyLans));
                    if (TextUtils.isEmpty(pkgName)) {
                        pkgName = "";
                    }
                    pkgName = pkgName.trim();
                    // A closed database is replaced with a newly opened one before each app's
                    // query.
                    if (!database.isOpen()) {
                        database = null;
                        database = new ClearDbManager().openDatabase();
                    }
                    cursor2 = database.rawQuery(QUERY_ENCRYPTED_FILES, new String[]{pkgName});

                    String clearTip = "";
                    // These two packages get entries from their own scanners before the database
                    // rules are read, so their totals include both sources.
                    if (QQ_PACKAGE.equals(appInfo.packageName)) {
                        totalCacheSize += scanQqJunk(listChildOfChild, needInitData, appInfo.appName, appInfo.packageName);
                    }
                    if (WECHAT_PACKAGE.equals(appInfo.packageName)) {
                        totalCacheSize += scanWechatJunk(listChildOfChild, needInitData, appInfo.appName, appInfo.packageName);
                    }
                    try {
                        if (cursor2 != null) {
                            while (cursor2.moveToNext()) {
                                if (!scanning) {
                                    cursor2.close();
                                    return;
                                }
                                // Paths in the table are stored relative to a storage root and are
                                // only resolved below once they pass the exclusion rules.
                                String filePath = ClearDbManager.decryptText(cursor2.getString(cursor2.getColumnIndex("encrypted_file_path")));
                                // Rule paths are matched against the exclusion rules under both
                                // roots, as the trust list stores the absolute path.
                                if (!matchesResidueRule(PathConfig.getRootPath() + filePath) && !matchesResidueRule(sdcardDir + filePath)) {
                                    String desp = ClearDbManager.decryptText(cursor2.getString(cursor2.getColumnIndex("encrypted_file_desp")));
                                    String tips = ClearDbManager.decryptText(cursor2.getString(cursor2.getColumnIndex("encrypted_file_tip")));
                                    int proposal = cursor2.getInt(cursor2.getColumnIndex("proposal"));
                                    clearTip = ClearDbManager.decryptText(cursor2.getString(cursor2.getColumnIndex("encrypted_tip")));
                                    // A path holding the mask is expanded once per account folder,
                                    // but only for the WECHAT_PACKAGE app and only when account
                                    // folders are known; otherwise it falls through to the plain
                                    // root lookup.
                                    if (WECHAT_PACKAGE.equals(appInfo.packageName) && filePath.contains(MASK_PLACEHOLDER) && WeChatPathUtils.accountDirs != null && WeChatPathUtils.accountDirs.size() > 0) {
                                        totalCacheSize += addWechatFiles(filePath, desp, tips, proposal, needInitData, appInfo.appName, appInfo.packageName, listChildOfChild, childOfChildMap);
                                    } else {
                                        String targetPath;
                                        // dataDir is tried first, then sdcardDir; a rule whose
                                        // path hasContent does not accept under either root is
                                        // skipped.
                                        if (hasContent(dataDir, filePath)) {
                                            targetPath = dataDir + filePath;
                                        } else if (TextUtils.isEmpty(sdcardDir) || !hasContent(sdcardDir, filePath)) {
                                            continue;
                                        } else {
                                            targetPath = sdcardDir + filePath;
                                        }
                                        // A path measured at zero adds neither size nor entry.
                                        long fileSize = measurePath(targetPath);
                                        if (fileSize != 0) {
                                            totalCacheSize += fileSize;
                                            if (!needInitData) {
                                                addChildFile(desp, fileSize, tips, proposal, targetPath, listChildOfChild, childOfChildMap, appInfo.packageName, appInfo.appName);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // An app appears only when its files measured above zero; with
                        // needInitData set, only totalSize grows.
                        if (totalCacheSize > 0) {
                            totalSize += totalCacheSize;
                            if (!needInitData) {
                                JunkChildCache childCache = new JunkChildCache();
                                childCache.childCacheOfChild = listChildOfChild;
                                childCache.select = 1;
                                // The app entry starts selected and drops to unselected if any of
                                // its files is unselected, and selectedSize grows only for a fully
                                // selected app.
                                for (JunkChild child : listChildOfChild) {
                                    if (child.getSelect() == 0) {
                                        childCache.select = 0;
                                        break;
                                    }
                                }
                                if (childCache.select == 1) {
                                    selectedSize += totalCacheSize;
                                }
                                childCache.size = totalCacheSize;
                                // clearTip holds the package tip from the last matched row, or
                                // stays empty when no row passed the rules.
                                childCache.tip = clearTip;
                                childCache.packageName = appInfo.packageName;
                                childCache.name = appInfo.appName;
                                children.add(childCache);
                            }
                        }
                    } catch (Throwable e) {
                        // an app whose rules cannot be read is skipped
                    } finally {
                        if (cursor2 != null) {
                            try {
                                cursor2.close();
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            } else return;
        }
    }


    /**
     * Merges files that share a description into one JunkChildCacheOfChild, adding up sizes and
     * collecting paths; an empty description or package name adds nothing.
     */
    private void addChildFile(String desp, long fileSize, String tips, int proposal, String targetPath,
                              List<JunkChild> listChildOfChild, HashMap<String, JunkChildCacheOfChild> childOfChildMap,
                              String appPkgName, String appName) {
        if (TextUtils.isEmpty(desp) || childOfChildMap == null || listChildOfChild == null || TextUtils.isEmpty(appPkgName)) {
            return;
        }
        JunkChildCacheOfChild childOfChild = null;
        // An existing entry takes the select value of the latest file, so the last row with that
        // description decides whether the merged entry is selected.
        if (childOfChildMap.containsKey(desp) && childOfChildMap.get(desp) != null) {
            childOfChild = childOfChildMap.get(desp);
            // Only proposal 1 means selected; any other value, including 0, means unselected.
            childOfChild.select = (proposal == 1) ? 1 : 0;
            childOfChild.size += fileSize;
        } else {
            childOfChild = new JunkChildCacheOfChild();
            childOfChild.type = 1;
            childOfChild.fileTip = tips;
            childOfChild.select = (proposal == 1) ? 1 : 0;
            childOfChild.size = fileSize;
            childOfChild.name = desp;
            childOfChild.appName = appName;
            childOfChild.packageName = appPkgName;
            childOfChild.paths = new ArrayList<String>();

            // The list keeps first-seen order while the map gives the lookup by description; both
            // must receive the new entry together.
            listChildOfChild.add(childOfChild);
            childOfChildMap.put(desp, childOfChild);
        }
        // Example: two rows described "Logs" with 100 and 50 bytes give one entry of 150 bytes
        // holding both paths.
        childOfChild.paths.add(targetPath);
    }


    private long scanQqJunk(List<JunkChild> junks, boolean needInitData, String appName, String pkgName) {
        ScanTarget qqTarget = QqFileScanner.getInstance().getScanTarget();
        return addTencentJunk(qqTarget, needInitData, junks, appName, pkgName);
    }

    /**
     * Counts a target only when it has a nonzero size and at least one file, and then adds one
     * selected entry holding its file list; otherwise it returns 0.
     */
    private long addTencentJunk(ScanTarget target, boolean needInitData, List<JunkChild> junks, String appName, String pkgName) {
        if (target != null && target.getSize() != 0 && target.getFiles() != null && target.getFiles().size() != 0) {
            if (!needInitData) {
                JunkChildTencent tencentChild = new JunkChildTencent();
                tencentChild.select = 1;
                tencentChild.size = target.getSize();
                tencentChild.name = target.getName();
                tencentChild.appName = appName;
                tencentChild.packageName = pkgName;
                tencentChild.filePaths = target.getFiles();
                junks.add(tencentChild);
            }
            // The size is returned even when needInitData is set, so size-only scans still include
            // it.
            return target.getSize();
        } else {
            return 0L;
        }

    }

    private long scanWechatJunk(List<JunkChild> junks, boolean needInitData, String appName, String pkgName) {
        long size = 0;
        // Two targets from WeChatCacheManager are added one after the other, each becoming its own
        // entry when non-empty.
        size += addTencentJunk(WeChatCacheManager.getInstance().buildTempFileItem(), needInitData, junks, appName, pkgName);
        size += addTencentJunk(WeChatCacheManager.getInstance().buildCacheFileItem(), needInitData, junks, appName, pkgName);
        return size;
    }

    private long addWechatFiles(String filePath, String desp, String tips, int proposal, boolean needInitData,
                               String appName, String appPkgName, List<JunkChild> listChildOfChild, HashMap<String, JunkChildCacheOfChild> childOfChildMap) {

        // Returns 0 without measuring if the account folder list or either collection is missing.
        if (WeChatPathUtils.accountDirs == null || listChildOfChild == null || childOfChildMap == null) {
            return 0;
        }
        long currentSize = 0;
        for (int i = 0; i < WeChatPathUtils.accountDirs.size(); i++) {
            // Example: with two account folders, one rule path becomes two real paths, each
            // measured and added on its own.
            String path = filePath.replace(MASK_PLACEHOLDER, WeChatPathUtils.accountDirs.get(i));
            // Unlike the plain rules, these paths are joined to dataDir with a separator and never
            // looked up under sdcardDir.
            long fileSize = measurePath(dataDir + File.separator + path);
            currentSize += fileSize;
            // Every measured size counts toward the total, but only sizes above zero produce
            // entries.
            if (!needInitData && fileSize > 0) {
                addChildFile(desp, fileSize, tips, proposal, dataDir + File.separator + path, listChildOfChild, childOfChildMap, appPkgName, appName);
            }
        }
        return currentSize;
    }


    /**
     * Covers packages known to the database but absent from the pending set, with all of each
     * package's file rules whatever their proposal value.
     */
    private void scanPackageTable(boolean needInitData) {
        if (database == null || !database.isOpen()) {
            return;
        }
        Cursor packagesCursor = database.rawQuery("select * from package_table where type=1", null);
        HashMap<String, JunkChildCacheOfChild> childOfChildMap = new HashMap<String, JunkChildCacheOfChild>();
        try {
            if (packagesCursor != null) {
                while (true) {
                    // The loop ends when rows run out or scanning is cleared.
                    if (packagesCursor.moveToNext() && scanning) {
                        String appName = ClearDbManager.decryptText(packagesCursor.getString(packagesCursor.getColumnIndex("encrypted_app_name")));
                        // An empty app name ends the whole package loop, not just this row.
                        if (TextUtils.isEmpty(appName)) {
                            break;
                        }
                        long appSize = 0;

                        String packageName = ClearDbManager.decryptText(packagesCursor.getString(packagesCursor.getColumnIndex("encrypted_pck_name")));
                        String caution = ClearDbManager.decryptText(packagesCursor.getString(packagesCursor.getColumnIndex("encrypted_tip")));

                        // An installed app's files were counted by the installed-app pass.
                        if (!matchesResidueRule(packageName) && !AppDataCenter.getInstance().getPendingApps().containsKey(packageName)) {
                            reportProgress(appName);
                            // The row id links the package to its rows in file_table.
                            int packageId = packagesCursor.getInt(packagesCursor.getColumnIndex("_id"));
                            List<JunkChild> fileList = new ArrayList<JunkChild>();
                            Cursor filesCursor;
                            if (database != null && database.isOpen()) {
                                filesCursor = database.rawQuery("select * from file_table where pck_name_id= ?", new String[]{packageId + ""});
                            } else {
                                // A closed database is reopened before the file query.
                                database = new ClearDbManager().openDatabase();
                                filesCursor = database.rawQuery("select * from file_table where pck_name_id= ?", new String[]{packageId + ""});
                            }
                            // Cleared per package so merging by description stays within one
                            // package.
                            childOfChildMap.clear();
                            try {
                                // Clearing scanning returns from the whole pass; both cursors are
                                // still closed by their finally blocks.
                                while (filesCursor != null && filesCursor.moveToNext()) {
                                    if (!scanning) {
                                        return;
                                    }
                                    String currentPath = ClearDbManager.decryptText(filesCursor.getString(filesCursor.getColumnIndex("encrypted_file_path")));
                                    // As in the installed-app pass, dataDir is preferred over
                                    // sdcardDir, and a path found under neither is skipped.
                                    if (hasContent(dataDir, currentPath)) {
                                        currentPath = dataDir + currentPath;
                                    } else if (hasContent(sdcardDir, currentPath)) {
                                        currentPath = sdcardDir + currentPath;
                                    } else {
                                        continue;
                                    }
                                    String fileDesc = ClearDbManager.decryptText(filesCursor.getString(filesCursor.getColumnIndex("encrypted_file_desp")));
                                    String fileTip = ClearDbManager.decryptText(filesCursor.getString(filesCursor.getColumnIndex("encrypted_file_tip")));
                                    int proposal = filesCursor.getInt(filesCursor.getColumnIndex("proposal"));
                                    // Files measured at zero add no size and, outside
                                    // needInitData, no entry.
                                    long currentSize = measurePath(currentPath);
                                    appSize += currentSize;
                                    if (!needInitData && currentSize > 0) {
                                        addChildFile(fileDesc, currentSize, fileTip, proposal, currentPath, fileList, childOfChildMap, packageName, appName);
                                    }
                                }
                                // A package is counted only when at least one of its files
                                // produced an entry, or, with needInitData set, measured above
                                // zero.
                                if (needInitData ? appSize > 0 : fileList.size() > 0) {
                                    // Entries for these packages always start selected, so their
                                    // whole size goes into selectedSize too.
                                    totalSize += appSize;
                                    if (!needInitData) {
                                        JunkChildCache child = new JunkChildCache();
                                        child.name = appName;
                                        child.size = appSize;
                                        child.select = 1;
                                        child.packageName = packageName;
                                        child.tip = caution;
                                        child.childCacheOfChild = fileList;
                                        children.add(child);
                                        selectedSize += appSize;
                                    }
                                }
                            } catch (Throwable e) {
                                // a package whose files cannot be read is skipped
                            } finally {
                                if (filesCursor != null) {
                                    try {
                                        filesCursor.close();
                                    } catch (Throwable e) {
                                    }
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }

            }
        } catch (Throwable e) {
            // a failure while reading the package table ends this scan
        } finally {
            // The package cursor is closed on every exit, including the early return when scanning
            // stops.
            if (packagesCursor != null) {
                try {
                    packagesCursor.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Iterates a copy of the list, while changes to each entry still reach the shared objects.
     */
    private void updateCacheChildren() {
        if (children != null) {
            ArrayList<JunkChild> temps = new ArrayList<JunkChild>(children);
            if (temps.size() > 0) {
                for (JunkChild tempChild : temps) {
                    if (tempChild instanceof JunkChildCache) {
                        JunkChildCache childCache = (JunkChildCache) tempChild;
                        updateCacheSelect(childCache);
                    }
                }
            }
        }
    }

    /**
     * Sets select to 1 when every file is selected, 0 when none is, and 2 when the files are
     * mixed.
     */
    private void updateCacheSelect(JunkChildCache cacheGroup) {
        if (cacheGroup == null) {
            return;
        }
        // 全选
        List<JunkChild> childCacheOfChildList = cacheGroup.childCacheOfChild;
        // An entry without files keeps the select value it already had.
        if (childCacheOfChildList == null || childCacheOfChildList.size() <= 0) {
            return;
        }
        // The first file's state is taken as the expected one and the rest are checked against it:
        // selects 1, 1, 0 give 2.
        if (1 == childCacheOfChildList.get(0).getSelect()) {
            for (JunkChild child : childCacheOfChildList) {
                if (child.getSelect() == 0) {
                    // 部分选中
                    cacheGroup.select = 2;
                    return;
                }
            }
            cacheGroup.select = 1;
        } else { // 全不选
            // Selects 0, 0 give 0, while 0, 1 give 2.
            for (JunkChild child : childCacheOfChildList) {
                if (1 == child.getSelect()) {
                    // 部分选中
                    cacheGroup.select = 2;
                    return;
                }
            }
            cacheGroup.select = 0;
        }
    }
}
