/*
 * Holds the process-wide list of scanned APK groups, with the delete group normally at index 0 and
 * the reserve group at index 1. A scan calls getInitialList, then checkRepeat and addNewItem for
 * each APK it finds; the totals come from summing each group's running byte counters. A separate
 * deleted-bytes count is kept and cleared when the list is rebuilt, and scan roots from PathConfig
 * are cached once found.
 */
package com.melrevik.libclean.mode;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.cytaro.PathConfig;

import java.util.ArrayList;
import java.util.List;

public class ApkModelImpl implements IApkModel {
    private long mLastScanTime = 0;
    private long mDeleteBytes = 0;
    private List<ApkGroupItem> mSource;
    private List<String> mPathList;

    private static ApkModelImpl instance;

    public static ApkModelImpl getInstance(){
        if (instance == null){
            instance = new ApkModelImpl();
        }

        return instance;
    }

    private ApkModelImpl(){
        mSource = constructDefaultIfNeed();
    }

    /**
     * Always builds two fresh empty groups, delete first and reserve second, which is the index
     * order addNewItem relies on.
     */
    private List<ApkGroupItem> constructDefaultIfNeed(){
        List<ApkGroupItem> temp = new ArrayList<>();

        ApkGroupItem ag = new ApkGroupItem();
        ag.mType = ApkGroupItem.TYPE_DELETE;

        ApkGroupItem ag2 = new ApkGroupItem();
        ag2.mType = ApkGroupItem.TYPE_RESERVE;

        temp.add(ag);
        temp.add(ag2);

        return temp;
    }

    @Override
    public List<ApkGroupItem> getApkList(){
        return this.mSource;
    }

    @Override
    public List<ApkGroupItem> getInitialList() {
        // Results older than DATA_RESERVE_TIME are dropped; while mLastScanTime is still 0 the
        // elapsed time far exceeds one minute, so the first call rebuilds.
        boolean refresh = (System.currentTimeMillis() - getLastScanTime() > IApkModel.DATA_RESERVE_TIME);
        // Without a refresh the caller gets mSource, which still holds the earlier results.
        List<ApkGroupItem> temp = constructDefaultIfNeed();

        if (refresh){
            mSource = temp;
            mPathList = null;
            resetDeleteBytes();
        }

        return mSource;
    }

    @Override
    public long getLastScanTime() {
        return this.mLastScanTime;
    }

    @Override
    public void setScanTime(long scanTime) {
        this.mLastScanTime = scanTime;
    }

    @Override
    public List<String> getPathList() {
        if (mPathList == null) {
            String tencentPath = PathConfig.getTencentPath();
            String downloadRoot = PathConfig.getDownloadRoot();

            boolean tencentIsEmpty = TextUtils.isEmpty(tencentPath);
            boolean downloadIsEmpty = TextUtils.isEmpty(downloadRoot);

            // Returns null without caching, so a later call retries the lookup.
            if (tencentIsEmpty && downloadIsEmpty){
                return null;
            }

            mPathList = new ArrayList<>();
            if (!tencentIsEmpty){
                mPathList.add(tencentPath);
            }

            if (!downloadIsEmpty){
                mPathList.add(downloadRoot);
            }
        }

        return mPathList;
    }

    @Override
    public void addNewItem(@NonNull ApkSubItem item) {
        if (item == null || item.mApkData == null){
            return;
        }

        // Keys are package name plus version code, e.g. "com.a" with 12 gives "com.a12"; without a
        // package name, the path's hash code is used instead.
        String id;
        if (TextUtils.isEmpty(item.mApkData.mPackageName)){
            id = String.valueOf(item.mApkData.mApkPath.hashCode());
        }else {
            id = item.mApkData.mPackageName + item.mApkData.mVersionCode;
        }

        // An emptied list first gets one group matching the item's mGroupType, so the branches
        // below always find a group at index 0.
        if (mSource.isEmpty()){
            ApkGroupItem temp = new ApkGroupItem();

            if (item.mGroupType == 0){
                temp.mType = ApkGroupItem.TYPE_DELETE;
            }else {
                temp.mType = ApkGroupItem.TYPE_RESERVE;
            }

            temp.isAnimOver = true;
            mSource.add(temp);
        }

        if (item.mGroupType == 0){
            ApkGroupItem temp = mSource.get(0);
            // Keeps the delete group at index 0 by inserting one in front when the first group is
            // a reserve group.
            if (temp.mType == ApkGroupItem.TYPE_RESERVE){
                temp = new ApkGroupItem();
                temp.mType = ApkGroupItem.TYPE_DELETE;
                temp.isChecked = true;
                temp.isAnimOver = true;
                mSource.add(0, temp);
            }

            // Repeat copies share package and version, so the path hash is appended to keep each
            // copy under its own key instead of replacing the previous one.
            if (item.mApkData.mType == ApkData.APK_TYPE_REPEAT)
                id += item.mApkData.mApkPath.hashCode();

            temp.addSubItem(id, item);
        }else {
            ApkGroupItem temp;
            // A lone delete group gets a reserve group appended after it, while a lone reserve
            // group is used directly; with two or more groups, index 1 is used.
            if (mSource.size() == 1) {
                temp = mSource.get(0);
                if (temp.mType == ApkGroupItem.TYPE_DELETE) {
                    temp = new ApkGroupItem();
                    temp.mType = ApkGroupItem.TYPE_RESERVE;
                    temp.isAnimOver = true;
                    mSource.add(temp);
                }
            } else {
                temp = mSource.get(1);
            }

            if (item.mApkData.mType == ApkData.APK_TYPE_REPEAT)
                id += item.mApkData.mApkPath.hashCode();

            temp.addSubItem(id, item);
        }
    }

    @Override
    public long getTotalBytes() {

        long bytes = 0;
        if (mSource != null){

            for (ApkGroupItem item:mSource) {
                bytes += item.mGroupBytes;
            }

        }

        return bytes;
    }

    @Override
    public long getCheckedBytes() {
        long total = 0;

        if (mSource != null){
            for (ApkGroupItem item:mSource) {
                total += item.mCheckedBytes;
            }
        }

        return total;
    }

    @Override
    public void addDeleteBytes(long bytes) {
        this.mDeleteBytes += bytes;
    }

    @Override
    public long getDeleteBytes() {
        return this.mDeleteBytes;
    }

    @Override
    public void resetDeleteBytes() {
        mDeleteBytes = 0;
    }

    @Override
    public void checkRepeat(ApkSubItem item) {
        // Builds the same base key as addNewItem, without the path hash, and looks it up in the
        // groups whose mType equals the item's mGroupType.
        if (mSource.isEmpty()||item == null || item.mApkData == null){
            return;
        }

        String id;
        if (TextUtils.isEmpty(item.mApkData.mPackageName)){
            id = String.valueOf(item.mApkData.mApkPath.hashCode());
        }else {
            id = item.mApkData.mPackageName + item.mApkData.mVersionCode;
        }


        for (ApkGroupItem group:mSource) {
            if (group == null){
                continue;
            }
            if (group.mType == item.mGroupType){
                ArrayMap<String, ApkSubItem> temp = group.getItemMap();
                if (temp != null && temp.containsKey(id)){
                    // A match makes the item checked, moves it to group type 0 and sets mItemType
                    // to 2; because mGroupType is now 0, any later group is compared against 0.
                    item.isChecked = true;
                    item.mGroupType = 0;
                    item.mItemType = 2;

                    // The "重复" tip is set only for codes 5 to 7; lower codes keep their tip but
                    // are still retyped as a repeat.
                    if (item.mApkData.mType > ApkData.APK_TYPE_REPEAT)
                            item.mApkData.mTips = "重复";
                    item.mApkData.mType = ApkData.APK_TYPE_REPEAT;
                }
            }
        }

    }
}
