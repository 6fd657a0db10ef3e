/*
 * Declares the contract for a recycle bin store holding items of type T. Callers create its
 * folder, load data, move junk items into the bin, restore or permanently delete files, and read
 * the current list. Outcomes are reported through OnResultListener, and list changes through
 * registered OnDataChangedListener instances; each callback receives a Looper alongside its
 * payload.
 */
package com.zenretec.ui.recyclebin.manager;

import android.os.Looper;

import com.melrevik.libclean.tencent.model.JunkItem;
import com.zenretec.ui.recyclebin.RecyclableInfo;

import java.io.File;
import java.util.List;

/**
 * 回收站数据管理
 *
 * */

public interface IRecycleBinPresenter<T extends RecyclableInfo> {

    /**
     * 初始化数据
     * */
    void onInitData();

    /**
     * 构建存放回收站文件的文件夹
     * */
    boolean buildRecycleBinFolder();


    /**
     * 注册监听器
     * */
    void registerDataChangeListener(OnDataChangedListener<T> listener);
    /**
     * 取消监听
     * */
    void unregisterDataChangeListener(OnDataChangedListener<T> listener);

    /**
     * 执行清理操作，移动到回收站
     * */
    void doRecyclingFile(List<? extends JunkItem> paths, OnResultListener listener);

    /**
     * 执行恢复操作
     * */
    void doRecoverFile(List<File> paths, OnResultListener listener);

    /**
     * 从恢复站清除，状态彻底删除
     * */
    void doDeleteFile(List<File> files, OnResultListener listener);

    /**
     * Returns the folder where recycled files are kept; the empty implementation in
     * RecycleBinManager returns an empty string.
     */
    String getRecycleBinPath();

    /**
     * 获取数据列表
     * */
    List<T> getData();

    /**
     * 同步删掉
     * */
    void syncDeleteInvalidFiles();

    interface OnDataChangedListener<K extends RecyclableInfo>{
        void onDataChanged(List<K> data, Looper looper);
    }

    interface OnResultListener{
        void onResult(boolean result, Looper looper);
    }

}
