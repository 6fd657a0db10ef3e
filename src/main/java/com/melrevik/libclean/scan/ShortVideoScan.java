/*
 * Turns the cache groups found by a VideoScan into one junk group of selected short-video
 * children. init() opens the cleaning database if none is set; scanInternal() installs a listener,
 * passes that database on and runs scanVideos(), then reports state 7. Each completed group with a
 * nonzero size and paths becomes a JunkChildVideo that counts toward both totals. setScanning()
 * forwards the flag so that the inner scan can stop too.
 */
package com.melrevik.libclean.scan;

import android.database.sqlite.SQLiteDatabase;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.melrevik.libclean.utils.IconUriFactory;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoScan extends JunkScanBase {
    public static final String label = "短视频垃圾";
    /**
     * Created once per instance; each scan replaces its listener.
     */
    private final VideoScan videoScan;

    public ShortVideoScan() {
        videoScan = new VideoScan();
    }

    @Override
    protected void scanInternal(boolean quickScan) {
        videoScan.setListener(new VideoScan.VideoScanListener() {
            @Override
            public void onGroupScanPrepare() {

            }

            @Override
            public void onGroupScanCompleted(VideoCacheGroup group) {
                // Groups that are empty or have no path list are dropped and add nothing to either
                // total.
                if (group == null || group.totalSize == 0 || group.paths == null) {
                    return;
                }
                JunkChildVideo item = new JunkChildVideo();
                item.name = group.name;
                item.size = group.totalSize;
                boolean hasApp = AppDataCenter.getInstance().hasApp(group.packageName);
                if (hasApp) {
                    // An icon URI is set only when the package is still installed.
                    item.mIconUri = IconUriFactory.createUri("app://" + group.packageName);
                }
                item.select = SELECT_ALL;
                // A new list, so the item does not share the group's list object.
                item.cachePaths = new ArrayList<String>();
                item.cachePaths.addAll(group.paths);
                totalSize += item.size;
                selectedSize += item.size;
                children.add(item);
            }
        });
        // Passes the database opened in init(), which runs inside reset().
        videoScan.setDatabase(database);
        videoScan.scanVideos();
        reportProgress(Integer.valueOf(7));
    }

    @Override
    protected void init() {
        if (database == null) {
            database = new ClearDbManager().openDatabase();
        }
    }

    @Override
    public void setScanning(boolean scanning) {
        super.setScanning(scanning);
        videoScan.setRunning(scanning);
    }

    @Override
    public JunkGroup buildGroup() {
        JunkGroup result = null;
        if (children != null && children.size() > 0) {
            result = new JunkGroup();
            result.setName(ShortVideoScan.label);
            result.setSize(totalSize);
            result.setChildrenItems(children);
        }
        return result;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        // Returns the inner scanner's database rather than this class's field.
        return videoScan.getDatabase();
    }

    @Override
    public long computeSelectedSize() {
        // Every child is created with SELECT_ALL, so this equals totalSize until some selection is
        // changed.
        long size = 0;
        if (children != null && children.size() > 0) {
            for (JunkChild child : children) {
                if (child == null)
                    continue;
                if (child.getSelect() == SELECT_ALL) {
                    size += child.size;
                }
            }
        }
        return size;
    }
}
