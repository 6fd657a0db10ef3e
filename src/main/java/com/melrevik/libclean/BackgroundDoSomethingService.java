/*
 * Runs a cleanup on an IntentService worker thread over the junk groups of the scan stored in
 * AppDataCenter. onCreate captures that scan and its group list. startCleaning sends the clean
 * action, and onHandleIntent runs performClean. performClean dispatches each child item by type to
 * a cache, residual, apk, video or process cleaner, each of which skips items whose select flag is
 * 0. onDestroy empties the shared group list and drops the stored scan when it is unchanged, so a
 * clean only sees the groups captured when the service was created.
 */
package com.melrevik.libclean;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkChildTencent;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.scan.JunkScanResult;
import com.melrevik.libclean.utils.CachePathCleaner;
import com.melrevik.libclean.utils.CleanRamPrefs;
import com.melrevik.libclean.utils.FileUtils;
import com.melrevik.libclean.utils.SpUtils;
import com.cytaro.PathConfig;
import com.zenretec.library.util.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackgroundDoSomethingService extends IntentService {
    /**
     * onHandleIntent only runs a clean for intents carrying this exact action.
     */
    private static final String ACTION_CLEAN = "com.melrevik.ui.dumpclean.action.FOO";

    private static final String EXTRA_PARAM1 = "com.melrevik.ui.dumpclean.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.melrevik.ui.dumpclean.extra.PARAM2";

    /**
     * Set from the captured scan's totalSize in onCreate. It stays 0 when no scan was stored.
     */
    long scanTime;
    private List<JunkGroup> junkGroups;
    /**
     * Kept so onDestroy can compare by identity and only clear the scanner if no newer scan
     * replaced it.
     */
    private JunkScanResult capturedScan;

    public BackgroundDoSomethingService() {
        super("DackgroundDoSomethingService");
    }

    /**
     * A null context does nothing. Exceptions from startService, such as IllegalStateException
     * when the platform refuses a start from the background, are printed and swallowed, so the
     * caller gets no signal that the clean did not start.
     */
    public static void startCleaning(Context context, String param1, String param2) {
        if (context == null) return;
        Intent intent = new Intent(context, BackgroundDoSomethingService.class);
        intent.setAction(ACTION_CLEAN);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With no stored scan, junkGroups stays null and performClean returns without writing any
        // preference or deleting anything.
        JunkScanResult scan = AppDataCenter.getInstance(this).getScanner();
        capturedScan = scan;
        if (scan != null) {
            junkGroups = scan.junkGroups;
            scanTime = scan.totalSize;
        }
    }

    @Override
    public void onDestroy() {
        // junkGroups is the scan result's own list, so clear() also empties it for any other
        // holder. The scanner is then dropped if it is still the one captured at creation, so a
        // later start finds nothing to clean unless a new scan is stored.
        super.onDestroy();
        if (junkGroups != null) {
            junkGroups.clear();
            junkGroups = null;
        }
        if (AppDataCenter.getInstance(this).getScanner() == capturedScan) {
            AppDataCenter.getInstance(this).setScanner(null);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, as the platform may deliver when restarting the service, is ignored.
        if (intent == null) return;
        if (ACTION_CLEAN.equals(intent.getAction())) {
            performClean();
        }
    }

    private void performClean() {
        if (junkGroups != null) {
            // The idle state is saved under CLEAN_RESULT_CACHE before any deletion starts, so the
            // result screen can read it even if cleaning fails partway.
            boolean isIdle = AppDataCenter.getInstance(AppContextHolder.getContext()).isIdle();
            CleanPrefs.putBoolean2(this, CleanPrefs.CLEAN_RESULT_CACHE, isIdle);
            SpUtils.commitDefaultPref("clear_date", Long.valueOf(System.currentTimeMillis()));
            // Loops over a copy, so changes to the shared group list while cleaning do not disturb
            // this iteration.
            List<JunkGroup> junkGroupList = new ArrayList<>(junkGroups);
            for (JunkGroup junkGroup : junkGroupList) {
                if (junkGroup == null) {
                    continue;
                }
                // Only the group with this exact name records a RAM clean time, and only when the
                // whole group is selected (select == 1).
                if ("运行缓存".equals(junkGroup.getName())) {
                    int select = junkGroup.getSelect();
                    if (select == 1) {
                        CleanRamPrefs.setLastCleanRamTime(System.currentTimeMillis());
                    }
                }
                List<JunkChild> junkChildren = junkGroup.getChildrenItems();
                for (JunkChild junkChild : junkChildren) {
                    if (junkChild instanceof JunkChildCache) {
                        // Cache items are passed on without a select check at this level.
                        // cleanCache checks the flag of each inner child.
                        cleanCache((JunkChildCache) junkChild);
                    } else if (junkChild instanceof JunkChildResidual) {
                        if (((JunkChildResidual) junkChild).getSelect() == 1) {
                            cleanResidual((JunkChildResidual) junkChild);
                        }
                    } else if (junkChild instanceof JunkChildApk) {
                        if (((JunkChildApk) junkChild).getSelect() == 1) {
                            cleanApk((JunkChildApk) junkChild);
                        }
                    } else if (junkChild instanceof InstalledAppAndRAM) { // 运行缓存的子项，后台进程清理只需对整个列表进行一次
                        // The killer receives the whole child list and filters by uid and select
                        // itself. The break then leaves this group's loop, so any children after
                        // the first InstalledAppAndRAM in the same group are not visited.
                        BackgroundAppKiller.killBackgroundApps(BackgroundDoSomethingService.this, junkChildren);
                        break;
                    } else if (junkChild instanceof JunkChildVideo) {
                        cleanVideo((JunkChildVideo) junkChild);
                    }
                }
            }
        }
    }

    //视频
    private void cleanVideo(JunkChildVideo junkChild) {
        // Null, missing or empty path lists return early. Then an unselected item returns before
        // CachePathCleaner runs.
        if (junkChild == null || junkChild.cachePaths == null || junkChild.cachePaths.size() == 0) {
            return;
        }
        if (junkChild.getSelect() == 0)
            return;
        CachePathCleaner.cleanPaths(junkChild.cachePaths);
    }

    //缓存
    private void cleanCache(JunkChildCache junkChildCache) {
        if (junkChildCache == null || junkChildCache.childCacheOfChild == null
                || junkChildCache.childCacheOfChild.size() == 0) {
            return;
        }

        // The system cache entry deletes no files here. When selected, it only calls
        // checkDataPartition.
        if ("com.android.system.cache".equals(junkChildCache.packageName)) {
            if (junkChildCache.getSelect() != 0) {
                checkDataPartition();
            }
        } else {

            for (JunkChild child : junkChildCache.childCacheOfChild) {
                // Each selected Tencent child deletes every listed file. Each item is removed from
                // filePaths even when deletion threw, so the list is left empty afterwards.
                if (child instanceof JunkChildTencent) {
                    JunkChildTencent childTencent = (JunkChildTencent) child;
                    List<JunkItem> tencentPaths = childTencent.filePaths;
                    if (tencentPaths == null)
                        continue;
                    if (childTencent.getSelect() == 0)
                        continue;
                    Iterator<JunkItem> iterator = tencentPaths.iterator();
                    JunkItem item;
                    while (iterator.hasNext()) {
                        item = iterator.next();
                        try {
                            FileUtils.deleteFileByPath(item.path);
                        } catch (Exception e) {
                        }
                        iterator.remove();
                    }

                } else if (child instanceof JunkChildCacheOfChild) {
                    JunkChildCacheOfChild childOfChild = (JunkChildCacheOfChild) child;
                    ArrayList<String> paths = childOfChild.paths;
                    if (child.getSelect() == 0)
                        continue;
                    if (paths == null)
                        continue;
                    for (String path : paths) {
                        if (TextUtils.isEmpty(path))
                            continue;
                        // Each non-empty path goes to FileUtils.deleteContents. Residual items go
                        // to deleteRecursively instead.
                        FileUtils.deleteContents(new File(path));
                    }
                }
            }
        }
    }

    // 只读取数据分区的信息，不删除任何文件
    private void checkDataPartition() {
        final PackageManager pm = getPackageManager();
        File dataDir = Environment.getDataDirectory();
        if (dataDir == null || !dataDir.exists()) return;
        StatFs stat = new StatFs(dataDir.getAbsolutePath());
        long totalBlocks = stat.getBlockCountLong();
        long blockSize = stat.getBlockSizeLong();
    }


    /**
     * Deletes every listed path recursively when the item is selected. A null or empty path list
     * does nothing.
     */
    private void cleanResidual(JunkChildResidual junkChildResidual) {
        if (junkChildResidual == null || junkChildResidual.paths == null
                || junkChildResidual.paths.size() == 0) {
            return;
        }
        if (junkChildResidual.getSelect() == 0)
            return;
        for (String path : junkChildResidual.paths) {
            FileUtils.deleteRecursively(new File(path));
        }
    }

    /**
     * Needs the apk data and its path to be present and the item to be selected. The single file
     * is then handed to PathConfig.deleteFile.
     */
    private void cleanApk(JunkChildApk junkChildApk) {
        if (junkChildApk == null || junkChildApk.mApkData == null
                || junkChildApk.mApkData.mApkPath == null) {
            return;
        }

        if (junkChildApk.getSelect() == 0)
            return;
        PathConfig.deleteFile(new File(junkChildApk.mApkData.mApkPath));
    }


}
