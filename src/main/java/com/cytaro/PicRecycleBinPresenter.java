/*
 * Picture recycle bin that moves images into a bin folder under generated names, restores them to
 * the app album and gallery, deletes them, and purges expired or malformed entries. A process-wide
 * singleton keeps the bin entries in a shared list. onInitData rescans the folder on a TaskRunner
 * worker. Recover and delete remove matching entries and, when the size changed, post a change
 * notification to the main thread for the single registered listener. Result callbacks arrive on
 * the worker thread, or at once on the caller's thread when the input is empty.
 */
package com.cytaro;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.utils.FileUtils;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.os.MConstants;
import com.zenretec.ui.recyclebin.RecyclableInfo;
import com.zenretec.ui.recyclebin.manager.IRecycleBinPresenter;
import com.zenretec.util.CollectionUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each bin name embeds a creation timestamp and a random ID in [MIN_ID, MAX_ID]. EXPIRE_MS equals
 * 7 × 24 × 3600 × 1000 ms, so syncDeleteInvalidFiles purges entries older than seven days.
 */
public class PicRecycleBinPresenter implements IRecycleBinPresenter<RecyclableInfo> {
    /**
     * 后缀
     */
    public static final String RECYCLE_SUFFIX = ".zsrecycle";
    /**
     * 有效时间
     */
    public static final long EXPIRE_MS = 604800000L;
    /**
     * 随机ID-最小值
     */
    public static final int MIN_ID = 1147483647;
    /**
     * 随机ID-最大值
     */
    public static final int MAX_ID = 2147463647;
    /**
     * One shared Random supplies the ID part of every generated bin file name.
     */
    public final Random random;
    private static final String LOG_TAG = "PicRecycleBinPresenter";
    /**
     * Worker tasks and main-thread listeners share this list. The copy-on-write list lets each of
     * them iterate over a snapshot while another thread clears and refills it.
     */
    private List<RecyclableInfo> data;
    /**
     * 绑定主线程的Handler
     */
    private Handler mainHandler;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance() call. Class initialization
     * guarantees it is built exactly once, even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final PicRecycleBinPresenter INSTANCE = new PicRecycleBinPresenter();
    }

    public static PicRecycleBinPresenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PicRecycleBinPresenter() {
        random = new Random();
        // This handler is bound to the main looper, so notifyDataChanged2 can deliver listener
        // callbacks on the UI thread even when it is called from worker tasks.
        mainHandler = new Handler(Looper.getMainLooper());
        data = new CopyOnWriteArrayList<RecyclableInfo>();
    }

    /**
     * Only one listener is kept, and registering a new one replaces the previous one.
     */
    private OnDataChangedListener<RecyclableInfo> dataChangeListener;

    @Override
    public List<RecyclableInfo> getData() {
        return data;
    }

    @Override
    public String getRecycleBinPath() {
        return MConstants.PIC_RECYCLE_BIN_DIR;
    }

    @Override
    public boolean buildRecycleBinFolder() {
        // Returns false only when the folder is missing and mkdirs fails. An existing path returns
        // true even if it is a plain file.
        File file = new File(getRecycleBinPath());
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    @Override
    public void onInitData() {
        // InitTask holds the presenter weakly and runs the cleanup and then the rescan on a
        // TaskRunner worker.
        TaskRunner.runTask(new InitTask(this));
    }

    @Override
    public void doRecoverFile(List<File> files, OnResultListener listener) {
        // Empty input is answered immediately with false on the calling thread, and no task is
        // started.
        if (CollectionUtils.isEmpty(files)) {
            if (listener != null) {
                listener.onResult(false, Looper.myLooper());
            }
            return;
        }

        File albumFolder = new File(MConstants.APP_ALBUM_DIR);
        if (!albumFolder.exists()) {
            albumFolder.mkdirs();
        }
        // The caller's list is copied so that later changes to it do not affect the background
        // loop.
        List<File> list = new ArrayList<File>(files);
        TaskRunner.runTask(() -> {
            WeakReference<OnResultListener> reference = new WeakReference<
                    OnResultListener>(listener);

            if (CollectionUtils.isEmpty(list)) {
                if (reference.get() != null) {
                    reference.get().onResult(false, Looper.myLooper());
                }
                return;
            }
            //原始长度
            int oLen = data.size();
            //还原的图片
            List<String> rList = new ArrayList<String>();
            String path;
            // A file's original path is recorded as restored only when moveFile returns a
            // non-empty destination path.
            for (File file : list) {
                if (file == null) {
                    continue;
                }
                String name = file.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // A bin name such as "<millis>_1500000000_-jpg.zsrecycle" becomes
                // "<millis>_1500000000.jpg" in the album folder. Any other name is moved
                // unchanged. The album directory constant is joined without a separator, so it
                // must end with one.
                if (name.endsWith(RECYCLE_SUFFIX)) {
                    name = name.substring(0, name.lastIndexOf(
                            RECYCLE_SUFFIX)).replace("_-", ".");
                    path = FileUtils.moveFile(file.getPath(),
                            MConstants.APP_ALBUM_DIR + name, true);
                } else {
                    path = FileUtils.moveFile(file.getPath(),
                            MConstants.APP_ALBUM_DIR + name, true);
                }
                // After a successful move, the moved file goes to saveImageToGallery. Only when
                // that returns true is the copy in the album folder deleted; otherwise it stays
                // there.
                if (!TextUtils.isEmpty(path)) {
                    //移动成功,把已还原的文件path放入列表中
                    rList.add(file.getPath());
                    File oFile = new File(path);
                    if (FileUtils.saveImageToGallery(AppActivityTracker.getContext(),
                            oFile)) {
                        if (oFile.exists() && oFile.isFile()) {
                            oFile.delete();
                        }
                    }
                }
            }
            //得到新的数据-过滤掉还原的文件
            List<RecyclableInfo> newData = new ArrayList<RecyclableInfo>();
            // Keeps each non-null entry whose path is not among the restored original paths, and
            // drops null entries. The check compares every entry against every restored path.
            for (RecyclableInfo info : data) {
                if (info == null) {
                    continue;
                }
                boolean isContain = false;
                for (String rPath : rList) {
                    if (TextUtils.equals(rPath, info.path)) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    newData.add(info);
                }
            }
            // Clearing and refilling keeps the same list object that getData() callers and
            // listeners hold.
            data.clear();
            data.addAll(newData);

            Log.d(LOG_TAG, "doRecoverFile()---原始长度："
                    + oLen + "    "
                    + "新长度：" + data.size());
            // The data listener fires only if at least one entry was removed. The result listener
            // still gets true even when no file could be moved.
            if (oLen != data
                    .size()) {
                notifyDataChanged2();
            }

            // This runs on the worker thread, so the looper passed is that thread's own, which is
            // null if it has none.
            if (reference.get() != null) {
                reference.get().onResult(true, Looper.myLooper());
            }

        });
    }

    @Override
    public void doRecyclingFile(List<? extends JunkItem> files, OnResultListener listener) {
        if (CollectionUtils.isEmpty(files)) {
            if (listener != null) {
                listener.onResult(false, Looper.myLooper());
            }
            return;
        }

        // If the bin folder cannot be created, the call reports false immediately on the caller's
        // thread.
        if (!buildRecycleBinFolder()) {
            if (listener != null) {
                listener.onResult(false, Looper.myLooper());
            }
            return;
        }

        List<JunkItem> list = new ArrayList<JunkItem>(files);
        TaskRunner.runTask(() -> {
            WeakReference<OnResultListener> reference = new WeakReference<
                    OnResultListener>(listener);
            if (CollectionUtils.isEmpty(list)) {
                if (reference.get() != null) {
                    reference.get().onResult(false, Looper.myLooper());
                }
                return;
            }
            //移入回收站
            for (JunkItem item : list) {
                if (item == null || TextUtils.isEmpty(item.path)) {
                    continue;
                }
                File file = new File(item.path);
                // The generated name keeps only the original extension. For example, "IMG_1.jpg"
                // becomes "<millis>_<id>_-jpg.zsrecycle", and recovering it yields
                // "<millis>_<id>.jpg".
                FileUtils.moveFile(item.path,
                        buildRecycleBinFileName(file.getName()), false);
            }

            if (reference.get() != null) {
                reference.get().onResult(true, Looper.myLooper());
            }
        });
    }

    @Override
    public void doDeleteFile(List<File> files, OnResultListener listener) {
        if (CollectionUtils.isEmpty(files)) {
            if (listener != null) {
                listener.onResult(false, Looper.myLooper());
            }
            return;
        }

        List<File> list = new ArrayList<File>(files);
        TaskRunner.runTask(new Runnable() {
            @Override
            public void run() {
                WeakReference<OnResultListener> reference = new WeakReference<
                        OnResultListener>(listener);
                if (CollectionUtils.isEmpty(list)) {
                    if (reference.get() != null) {
                        reference.get().onResult(false, Looper.myLooper());
                    }
                    return;
                }
                //原始长度
                int oLen = data.size();
                //已删除的文件path列表
                List<String> paths = new ArrayList<String>(list.size());
                String path;
                for (File file : list) {
                    if (file == null) {
                        continue;
                    }
                    path = file.getPath();
                    // Only paths whose recursive delete reports success are removed from data, so
                    // failed deletes leave their entries in place.
                    if (FileUtils.deleteRecursively(file)) {
                        paths.add(path);
                    }
                }
                //得到新的数据-过滤掉删除的文件
                List<RecyclableInfo> newData = new ArrayList<RecyclableInfo>();
                for (RecyclableInfo info : data) {
                    if (info == null) {
                        continue;
                    }
                    boolean isContain = false;
                    for (String dPath : paths) {
                        if (TextUtils.equals(dPath, info.path)) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        newData.add(info);
                    }
                }
                data.clear();
                data.addAll(newData);

                Log.d(LOG_TAG, "doDeleteFile()---原始长度："
                        + oLen + "    "
                        + "新长度：" + data.size());
                if (oLen != data
                        .size()) {
                    notifyDataChanged2();
                }

                if (reference.get() != null) {
                    reference.get().onResult(true, Looper.myLooper());
                }
            }
        });
    }

    @Override
    public synchronized void syncDeleteInvalidFiles() {
        File file = new File(getRecycleBinPath());
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();
        if (CollectionUtils.isEmpty(files)) {
            return;
        }
        //要删除的文件
        List<File> list = new ArrayList<File>();
        String[] names;
        //文件名中的时间戳
        long time;
        //文件名中的随机ID
        int ckTimeStamp;
        for (File f : files) {
            if (f == null) {
                continue;
            }
            if (TextUtils.isEmpty(f.getName())) {
                list.add(f);
                Log.d(LOG_TAG, "没有名字的图片" + ":" + f.getPath());
                continue;
            }
            // A generated name splits on "_" into a timestamp, an ID and the "-ext.zsrecycle"
            // tail. Fewer than three parts marks the file for deletion.
            names = f.getName().split("_");
            //error format filename
            if (names == null || names.length < 3) {
                list.add(f);
                Log.d(LOG_TAG, "名字格式不对的图片" + ":" + f.getPath());
                continue;
            }
            //timestamp or id format error
            try {
                // A non-numeric timestamp or ID, including an ID beyond int range, marks the file
                // for deletion.
                time = Long.parseLong(names[0]);
                ckTimeStamp = Integer.parseInt(names[1]);
            } catch (Exception e) {
                list.add(f);
                Log.d(LOG_TAG, "名字类型不对的图片" + ":" + f.getPath());
                continue;
            }

            //ID超出范围的
            if (isOutOfRange(ckTimeStamp)) {
                list.add(f);
                Log.d(LOG_TAG, "识别失败的图片" + ":" + f.getPath());
                continue;
            }

            //to find expired files
            if (System.currentTimeMillis() - time > EXPIRE_MS) {
                list.add(f);
                Log.d(LOG_TAG, "过期的图片" + ":" + f.getPath());
                continue;
            }

        }
        for (File f : list) {
            FileUtils.deleteRecursively(f);
        }
    }

    @Override
    public void registerDataChangeListener(OnDataChangedListener<RecyclableInfo> listener) {
        dataChangeListener = listener;
    }

    @Override
    public void unregisterDataChangeListener(OnDataChangedListener<RecyclableInfo> listener) {
        // The listener is cleared only when the same instance is passed, so an unregister call
        // from an older owner cannot remove a newer listener.
        if (dataChangeListener == listener) {
            dataChangeListener = null;
        }
    }

    private void notifyDataChanged2() {
        if (mainHandler == null) {
            return;
        }
        // The listener is read when the posted runnable runs, so unregistering before then
        // suppresses the callback. The listener receives the live data list.
        mainHandler.post(() -> {
            if (dataChangeListener != null) {
                Log.d(LOG_TAG, "---->" + "notifyDataChanged()");
                dataChangeListener.onDataChanged(data,
                        Looper.myLooper());
            }
        });
    }

    /**
     * 构建回收站文件名字
     */
    private String buildRecycleBinFileName(String origName) {
        if (TextUtils.isEmpty(origName)) {
            return "";
        }
        int idx = origName.lastIndexOf(".");
        String suffix = origName;
        // The suffix is the text after the last dot when that dot is not the final character.
        // "photo.jpg" gives "jpg", while "README" or "a." keep the whole name.
        if (idx != -1 && idx < origName.length() - 1) {
            suffix = origName.substring(idx + 1);
        }
        // nextInt returns 0 to MAX_ID − MIN_ID, so the ID spans MIN_ID to MAX_ID inclusive, the
        // same range that isOutOfRange accepts.
        int id = MIN_ID + (random.nextInt(MAX_ID - MIN_ID + 1));
        // The bin path is concatenated without a separator, giving
        // "<dir><millis>_<id>_-<suffix>.zsrecycle", so the bin path must end with one.
        return getRecycleBinPath()
                + System.currentTimeMillis()
                + "_"
                + id
                + "_-"
                + suffix
                + RECYCLE_SUFFIX;
    }

    /**
     * 检查ID是否超出范围
     *
     * @return true 超出范围
     */
    private boolean isOutOfRange(int id) {
        if (id < MIN_ID || id > MAX_ID) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds data from the bin folder while holding the presenter weakly. Each branch of run
     * ends by posting a change notification if the presenter is still reachable.
     */
    private static class InitTask implements Runnable {

        private WeakReference<PicRecycleBinPresenter> presenterRef;

        public InitTask(PicRecycleBinPresenter presenter) {
            presenterRef = new WeakReference<PicRecycleBinPresenter>(presenter);
        }

        @Override
        public void run() {
            if (presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().syncDeleteInvalidFiles();
                File file = new File(MConstants.PIC_RECYCLE_BIN_DIR);
                List<RecyclableInfo> list = new ArrayList<RecyclableInfo>();
                // When the folder is missing, the task notifies without clearing, so the previous
                // entries remain in data.
                if (!file.exists() || !file.isDirectory()) {
                    if (presenterRef != null && presenterRef.get() != null) {
                        presenterRef.get().notifyDataChanged2();
                    }
                    return;
                }
                File[] fileArray = file.listFiles();
                if (CollectionUtils.isEmpty(fileArray)) {
                    if (presenterRef != null && presenterRef.get() != null) {
                        presenterRef.get().data.clear();
                        presenterRef.get().notifyDataChanged2();
                    }
                    return;
                }

                long t;
                RecyclableInfo info;
                for (File f : fileArray) {
                    if (f == null) {
                        continue;
                    }
                    try {
                        // Only the leading timestamp is parsed. A name without "_" is parsed whole
                        // and skipped if it is not numeric. New entries start in state 0.
                        String[] names = f.getName().split("_");
                        t = Long.parseLong(names[0]);
                    } catch (Exception e) {
                        Log.d(LOG_TAG, "名字类型不对的图片(InitTask):" + f.getPath());
                        continue;
                    }
                    info = new RecyclableInfo();
                    info.time = t;
                    info.path = f.getPath();
                    info.name = f.getName();
                    info.setState(0);

                    list.add(info);
                }
                if (CollectionUtils.isEmpty(list)) {
                    if (presenterRef != null && presenterRef.get() != null) {
                        presenterRef.get().data.clear();
                        presenterRef.get().notifyDataChanged2();
                    }
                    return;
                }
                //排序
                Collections.sort(list);
                // Data is replaced only after the new list is fully built and sorted by
                // RecyclableInfo's natural ordering.
                if (presenterRef != null && presenterRef.get() != null) {
                    presenterRef.get().data.clear();
                    presenterRef.get().data.addAll(list);
                }

                if (presenterRef != null && presenterRef.get() != null) {
                    presenterRef.get().notifyDataChanged2();
                }
            } else {
                if (presenterRef != null && presenterRef.get() != null) {
                    presenterRef.get().notifyDataChanged2();
                }
            }
        }
    }
}
