/*
 * Static entry point that hands out recycle bin presenters. The no-argument form and type 0 return
 * the picture recycle bin singleton, and every other type gets one shared presenter that does
 * nothing. syncInvalidFiles runs the picture presenter's invalid-file cleanup on a background
 * executor.
 */
package com.zenretec.ui.recyclebin.manager;

import com.cytaro.BackgroundExecutor;
import com.cytaro.PicRecycleBinPresenter;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.zenretec.ui.recyclebin.RecyclableInfo;

import java.io.File;
import java.util.List;

/**
 * 对外调用的统一入口
 *
 * */

public class RecycleBinManager {

    /**
     * Private so the class is used only through its static methods.
     */
    private RecycleBinManager() {
    }

    public static IRecycleBinPresenter<RecyclableInfo> getPresenter() {
        return PicRecycleBinPresenter.getInstance();
    }

    /**
     * For example, getPresenter(1) returns the empty presenter, so callers must cope with
     * getData() returning null and getRecycleBinPath() returning an empty string.
     */
    public static IRecycleBinPresenter<? extends RecyclableInfo> getPresenter(int type) {
        // 类型 0 使用图片回收站，其他类型返回空实现
        if(type == 0){
           return PicRecycleBinPresenter.getInstance() ;
        }
        return InstanceHolder.INSTANCE;
    }

    public static void syncInvalidFiles(){
        // Queued on the background executor so the cleanup does not block the caller. It always
        // targets the picture presenter.
        BackgroundExecutor.execute(()-> getPresenter().syncDeleteInvalidFiles());
    }

    /**
     * Holder idiom: the empty presenter is created on the first getPresenter call with a nonzero
     * type and is shared afterwards.
     */
    private static class InstanceHolder {
        private static final EmptyRecycleBinPresenter INSTANCE = new EmptyRecycleBinPresenter();
    }

    private static class EmptyRecycleBinPresenter implements IRecycleBinPresenter<RecyclableInfo>{

        @Override
        public void onInitData() {

        }

        @Override
        public boolean buildRecycleBinFolder() {
            return false;
        }

        @Override
        public void registerDataChangeListener(OnDataChangedListener<RecyclableInfo> listener) {

        }

        @Override
        public void unregisterDataChangeListener(OnDataChangedListener<RecyclableInfo> listener) {

        }

        @Override
        public void doRecyclingFile(List<? extends JunkItem> paths, OnResultListener listener) {

        }

        @Override
        public void doRecoverFile(List<File> paths, OnResultListener listener) {

        }

        @Override
        public void doDeleteFile(List<File> files, OnResultListener listener) {

        }

        @Override
        public String getRecycleBinPath() {
            return "";
        }

        @Override
        public List<RecyclableInfo> getData() {
            return null;
        }

        @Override
        public void syncDeleteInvalidFiles() {

        }
    }

}
