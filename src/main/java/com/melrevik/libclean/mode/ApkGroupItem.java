/*
 * Groups APK entries under string keys and keeps running byte totals for the whole group and for
 * its checked entries. Both totals are updated on every add and remove, so callers can sum them
 * without walking the entries.
 */
package com.melrevik.libclean.mode;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ApkGroupItem {

    /**
     * Created on the first add and null until then, so getItemMap can return null.
     */
    private ArrayMap<String, ApkSubItem> mItems;

    //total bytes.
    public long mGroupBytes;

    public long mCheckedBytes;

    public int mType;

    public static final int TYPE_DELETE = 0;
    public static final int TYPE_RESERVE = 1;

    public boolean isAnimOver;

    public boolean isChecked;

    public void addSubItem(@NonNull String id, @NonNull ApkSubItem item) {
        if (item == null || item.mApkData == null) {
            return;
        }

        // The checked state is read only at add time; toggling isChecked afterwards leaves
        // mCheckedBytes unchanged.
        if (item.isChecked)
            mCheckedBytes += item.mApkData.mAppBytes;

        mGroupBytes += item.mApkData.mAppBytes;

        if (mItems == null) {
            mItems = new ArrayMap<>();
        }

        try {
            mItems.put(id, item);
        } catch (Exception e) {

        }

    }

    public void removeSubItem(@NonNull ApkSubItem item) {
        if (item == null) {
            return;
        }

        // Membership is tested on a copy of the values, then the entry is removed by identity, so
        // the totals drop only for an item actually held.
        if (!getItems().contains(item)) {
            return;
        }

        if (item.mApkData != null) {
            if (item.isChecked)
                mCheckedBytes -= item.mApkData.mAppBytes;
            mGroupBytes -= item.mApkData.mAppBytes;
        }



        for (Iterator<ArrayMap.Entry<String, ApkSubItem>> it = mItems.entrySet().iterator(); it.hasNext(); ) {
            ArrayMap.Entry<String, ApkSubItem> entry = it.next();
            ApkSubItem value = entry.getValue();
            if (value == item) {
                it.remove();
                break;
            }
        }


    }

    public ArrayMap<String, ApkSubItem> getItemMap() {
        return mItems;
    }

    public List<ApkSubItem> getItems() {
        // Returns a new list on each call, empty when nothing was ever added; changing that list
        // leaves the map untouched.
        return mItems == null ? new ArrayList<ApkSubItem>() : new ArrayList<>(mItems.values());
    }

}
