/*
 * Shows a set of images full screen, one per page, and lets the user open, delete or set the
 * current one as wallpaper. The "key_from" intent extra picks the source: a scanner category's
 * mode for QQ, WeChat and picture groups, or a folder's image list from FileBrowserNotifier for
 * scanned cache. The chosen items are copied into displayItems, which the adapter, the header
 * texts and every button action index with currentPosition. Page changes update currentPosition
 * and the header. A delete goes to the recycle bin, updates the source list, and sets a result on
 * the launching intent.
 */
package com.zenretec.ui.filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.cytaro.PicScanManager;
import com.cytaro.CleanItem2;
import com.cytaro.WeChatCacheManager;
import com.zenretec.R;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.filebrowser.adapter.BigImageAdapter;
import com.zenretec.ui.recyclebin.manager.IRecycleBinPresenter;
import com.zenretec.ui.recyclebin.manager.RecycleBinManager;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.util.ApkInstaller;
import com.zenretec.util.CollectionUtils;
import com.zenretec.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileBigImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key read by loadData to choose the source; any value other than the four constants
     * below yields an empty pager.
     */
    public static final String EXTRA_FROM = "key_from";
    public static final String EXTRA_FILE_TYPE = "key_file_type";
    public static final String EXTRA_MODE_NAME = "key_mode_name";
    public static final int SOURCE_QQ = 1; //来自qq的图片
    public static final int SOURCE_WECHAT = 2;
    public static final int SOURCE_SCAN_CACHE = 3;
    public static final int SOURCE_PIC = 4; //来自图片清理的分组
    private ViewPager viewPager;
    private BigImageAdapter adapter;
    private View topBar;
    private View bottomBar;
    private TextView pageIndexView;
    private TextView picNameView;
    private TextView picDescView;
    /**
     * Index into displayItems of the page on screen; set by page selection, by the "position"
     * extra and by deleteCurrent.
     */
    private int currentPosition;
    private int sourceType = 0;//分类类型;
    /**
     * Folder image list for SOURCE_SCAN_CACHE; removeFromImages removes deleted entries from this
     * list object.
     */
    private List<CleanItem2> imageList;
    /**
     * Files of the selected mode for the scanner sources; markDeleted flags entries here rather
     * than removing them.
     */
    private List<JunkItem> sourceFiles;
    private BigImageAdapter.showHideListerer showHideListener;
    /**
     * Holds JunkItem or CleanItem2 objects, copied with addAll, so removing from it leaves
     * sourceFiles and imageList untouched.
     */
    private ArrayList<Object> displayItems = new ArrayList<>();
    /**
     * -1 means not read yet; readScreenSize fills both on the first wallpaper decode.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_big_image_activity_layout);
        // initViews must run first, because bindListeners uses viewPager and loadData hands
        // showHideListener to the adapter.
        initViews();
        bindListeners();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        topBar = findViewById(R.id.rl_top);
        bottomBar = findViewById(R.id.ll_bottom);
        pageIndexView = (TextView) findViewById(R.id.tv_page_position);
        picNameView = (TextView) findViewById(R.id.tv_pic_name);
        picDescView = (TextView) findViewById(R.id.tv_pic_description);
        // Given to the adapter so that a tap on an image shows or hides both bars together, the
        // same toggle as the pager's own click listener.
        showHideListener = new BigImageAdapter.showHideListerer() {
            @Override
            public void onChange() {
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void bindListeners() {
        findViewById(R.id.tv_bottom_open).setOnClickListener(this);
        findViewById(R.id.tv_bottom_del).setOnClickListener(this);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.tv_bottom_set_wallpaper).setOnClickListener(this);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeping currentPosition in step with the page means open, delete and wallpaper
                // act on the image the user sees.
                currentPosition = position;
                updateHeader(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @SuppressLint("NULL_DEREFERENCE")
    private void loadData() {
        Intent i = getIntent();
        // Without an intent no adapter is set and the pager stays empty.
        if (i == null) return;
        this.sourceType = i.getIntExtra(EXTRA_FROM, 0);
        String modeName = "unkown";
        displayItems.clear();
        // QQ, WeChat and picture groups share one lookup: the category at wechat_position of the
        // source's scanner, and its mode (age group) named key_mode_name. Any other source value,
        // including the default 0, leaves the list empty, but an adapter is still set.
        if (sourceType == SOURCE_QQ || sourceType == SOURCE_WECHAT || sourceType == SOURCE_PIC) {
            TencentJunkScanner scanner = sourceType == SOURCE_QQ ? TencentJunkScanner.getQqScanner()
                    : sourceType == SOURCE_PIC ? PicScanManager.getInstance() : WeChatCacheManager.getInstance();
            // Position defaults to 0 when the extra is missing; if the item is not a ScanCategory,
            // mode and sourceFiles end up null.
            ContentItem category = scanner.getItem(i.getIntExtra("wechat_position", 0));
            ListDataMode mode = category instanceof ScanCategory
                    ? ((ScanCategory) category).findMode(i.getStringExtra(EXTRA_MODE_NAME)) : null;
            sourceFiles = mode == null ? null : mode.getFiles();
            if (sourceFiles != null) {
                displayItems.addAll(sourceFiles);
            }
        } else if (sourceType == SOURCE_SCAN_CACHE) {
            // For scanned cache the index picks a folder name, which also replaces the "unkown"
            // mode name given to the adapter.
            int index = i.getIntExtra("index", 0);
            FileBrowserNotifier notifier = FileBrowserNotifier.getInstance(AppActivityTracker.getContext());
            ArrayList<String> folders = notifier.getFolderNames();
            if (folders != null && index < folders.size()) {
                modeName = folders.get(index);
                // A folder name with no entry in the map leaves imageList null and the list empty.
                imageList = notifier.getFolderImages().get(modeName);
                if (imageList != null) {
                    displayItems.addAll(imageList);
                }
            }

        }

        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // The visible display frame, which excludes system bars, is passed to the adapter along
        // with the items.
        adapter = new BigImageAdapter(AppActivityTracker.getContext(), displayItems, outRect, modeName);
        adapter.setShowHideListener(showHideListener);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(1);
        // The start page comes from the "position" extra, and the header is filled directly here
        // rather than left to the page listener.
        currentPosition = i.getIntExtra("position", 0);
        viewPager.setCurrentItem(currentPosition);
        updateHeader(currentPosition);
    }

    private void updateHeader(int currentPos) {
        pageIndexView.setText(getPageIndexText(currentPos));
        picNameView.setText(getFileName(currentPos));
        picDescView.setText(getFileInfo(currentPos));
    }

    /**
     * Converts to one-based text, e.g. position 2 of 5 items gives "3/5"; a position past the end
     * gives an empty string.
     */
    private String getPageIndexText(int currentPosition) {
        if (displayItems != null) {
            int currentPos = currentPosition + 1;
            if (currentPos <= displayItems.size()) {
                return currentPos + "/" + displayItems.size();
            }
        }
        return "";
    }

    private String getFileName(int position) {
        String pathStr = "";
        if (displayItems != null && position < displayItems.size()) {
            Object item = displayItems.get(position);
            if (item instanceof CleanItem2) {
                pathStr = ((CleanItem2) item).path;
            } else if (item instanceof JunkItem) {
                pathStr = ((JunkItem) item).path;
            }
            // Keeps the part after the last slash, e.g. "/sdcard/a.jpg" gives "a.jpg"; a path
            // without a slash, or one whose only slash is at index 0 such as "/a.jpg", gives an
            // empty string.
            int lastSeparatorIndex = pathStr.lastIndexOf("/");
            if (lastSeparatorIndex > 0) {
                return pathStr.substring(lastSeparatorIndex + 1);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Builds the size of the file and, when its header can be read, its pixel size, e.g. a 1080 by
     * 1920 image gives the size text followed by ", 1080×1920"; a missing path or a directory
     * gives an empty string.
     */
    private String getFileInfo(int position) {
        String pathStr = "";
        if (displayItems != null && position < displayItems.size()) {
            Object item = displayItems.get(position);
            if (item instanceof CleanItem2) {
                pathStr = ((CleanItem2) item).path;
            } else if (item instanceof JunkItem) {
                pathStr = ((JunkItem) item).path;
            }
            File f = new File(pathStr);
            if (f != null && f.exists() && f.isFile()) {
                StringBuilder builder = new StringBuilder();
                builder.append(ProcessUtil.formatSize(f.length()));
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Bounds-only decoding reads width and height without allocating the bitmap.
                opt.inJustDecodeBounds = true;
                try {
                    BitmapFactory.decodeFile(pathStr, opt);
                    // The decoder leaves outWidth and outHeight at -1 when the file is not a
                    // readable image, so only the size is shown then.
                    if (!opt.mCancel && opt.outWidth != -1 && opt.outHeight != -1) {
                        builder.append(", ");
                        builder.append(opt.outWidth);
                        builder.append("×");
                        builder.append(opt.outHeight);
                    }
                } catch (Exception e) {
                }
                return builder.toString();
            } else {
                return "";
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.tv_bottom_open:
                openFile(currentPosition);
                break;
            case R.id.tv_bottom_set_wallpaper:
                setWallpaper(currentPosition);
                break;
            case R.id.tv_bottom_del:
                // The count only fills the number in the confirmation message; one image is
                // deleted per tap.
                confirmDelete(1);
                break;
        }
    }

    private void confirmDelete(int count) {
        // The dialog appears only while currentPosition points at an existing item.
        if (displayItems != null && currentPosition < displayItems.size()) {
            DelConfirmDialog delConfirmDialog = new DelConfirmDialog(this);
            delConfirmDialog.setMessage(Html.fromHtml(AppActivityTracker.getContext().getString(R.string.delete_alert_2, String.valueOf(count))));
            delConfirmDialog.setOnDeleteListener(new DelConfirmDialog.OnDeleteListener() {
                @Override
                public void onDelete() {
                    FileBigImageActivity.this.deleteCurrent();
                }
            });
            delConfirmDialog.show();
        }
    }


    /**
     * Sends the current item to recycle bin presenter 0, reflects the deletion in the source list,
     * then removes the page and moves to a valid neighbour.
     */
    private void deleteCurrent() {
        if (displayItems == null || currentPosition >= displayItems.size()) return;
        Object item = displayItems.get(currentPosition);
        List<JunkItem> junkItems = new ArrayList<>(1);
        if (item instanceof JunkItem) {
            junkItems.add((JunkItem) item);
        } else if (item instanceof CleanItem2) {
            JunkItem junkItem = new JunkItem();
            junkItem.path = ((CleanItem2) item).path;
            junkItems.add(junkItem);
        }
        IRecycleBinPresenter rbPresnter = RecycleBinManager.getPresenter(0);
        rbPresnter.doRecyclingFile(junkItems, null);
        Intent i = getIntent();
        if (i != null) {
            // The "isDelete" flag goes on the launching intent, which is then returned with
            // setResult so the caller receives that intent with the flag set.
            i.putExtra("isDelete", true);
            if (sourceType == SOURCE_QQ || sourceType == SOURCE_WECHAT || sourceType == SOURCE_PIC) {
                Object obj = displayItems.size() > currentPosition && currentPosition >= 0 ? displayItems.get(currentPosition) : null;
                if (obj instanceof JunkItem) {
                    markDeleted((JunkItem) obj);
                }
            } else if (sourceType == SOURCE_SCAN_CACHE) {
                Object obj = displayItems.size() > currentPosition && currentPosition >= 0 ? displayItems.get(currentPosition) : null;

                if (obj instanceof CleanItem2) {
                    removeFromImages((CleanItem2) obj);
                }
            }

            this.setResult(0, i);
        }
        // Removal comes after the source lists are updated, because those branches read the item
        // at currentPosition.
        displayItems.remove(currentPosition);
        adapter.notifyDataSetChanged();
        showToast(getString(R.string.delete_success));
        // Deleting the last remaining image closes the screen.
        if (displayItems.size() == 0) {
            finish();
            return;
        }
        // If the removed item was the last page, step back one, e.g. 3 items at index 2 leave 2
        // items and index 1; otherwise the same index now shows the following item.
        if (currentPosition == displayItems.size()) {
            currentPosition--;
        }
        updateHeader(currentPosition);
        viewPager.setCurrentItem(currentPosition);

    }

    /**
     * Marks the first sourceFiles entry with an equal non-empty path as deleted and stops there.
     */
    private void markDeleted(JunkItem obj) {
        if (sourceFiles != null && obj != null && !TextUtils.isEmpty(obj.path)) {
            for (JunkItem junkItem : sourceFiles) {
                if (junkItem != null && obj.path.equals(junkItem.path)) {
                    junkItem.deleted = true;
                    break;
                }
            }
        }
    }

    /**
     * Removes the first imageList entry whose path equals the given one; returns at once when the
     * list is empty or the path is empty.
     */
    private void removeFromImages(CleanItem2 obj) {
        if (obj == null || CollectionUtils.isEmpty(imageList) || TextUtils.isEmpty(obj.path))
            return;
        Iterator<CleanItem2> iterator = imageList.iterator();
        while (iterator.hasNext()) {
            CleanItem2 item = iterator.next();
            if (item != null && TextUtils.equals(item.path, obj.path)) {
                iterator.remove();
                break;
            }
        }
    }

    private void setWallpaper(int position) {
        String pathStr = null;
        // pathStr stays null for an invalid position, which makes the stream or decode below fail
        // and the failure toast appear.
        if (displayItems != null && position < displayItems.size() && position >= 0) {
            Object item = displayItems.get(position);
            if (item instanceof CleanItem2) {
                pathStr = ((CleanItem2) item).path;
            } else if (item instanceof JunkItem) {
                pathStr = ((JunkItem) item).path;
            }
        }

        int result = -1;
        try {
            String romVersion = ApkInstaller.getRomVersion();
            // When the ROM version equals "V6" only the decoded bitmap route is used; otherwise
            // the file stream is tried first and the bitmap route is the fallback.
            if (!TextUtils.isEmpty(romVersion) && "V6".equals(romVersion)) {
                result = setWallpaperFromPath(pathStr);
            } else {
                result = FileOperations.setWallpaper(this, new FileInputStream(pathStr), null, false);
                // A result of 1 counts as success, as checked below; any other value triggers the
                // bitmap attempt.
                if (result != 1) {
                    result = setWallpaperFromPath(pathStr);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (result == 1) {
            showToast(getString(R.string.set_wallpaper_success));
        } else {
            showToast(getString(R.string.set_wallpaper_faile));
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, which give a sample size for the
     * screen dimensions, and the second decodes the scaled bitmap in RGB_565 for FileOperations.
     */
    private int setWallpaperFromPath(String pathStr) {
        if (screenWidth == -1 || screenHeight == -1) {
            readScreenSize();
        }
        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        opts2.inJustDecodeBounds = true;
        opts2.inDither = false;
        opts2.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(pathStr, opts2);
        opts2.inSampleSize = ApkInstaller.calculateInSampleSize(opts2, screenWidth, screenHeight);
        opts2.inJustDecodeBounds = false;
        Bitmap finalbm = BitmapFactory.decodeFile(pathStr, opts2);
        return FileOperations.setWallpaper(this, null, finalbm, true);
    }

    /**
     * Uses the default display's metrics and caches them in screenWidth and screenHeight for later
     * calls.
     */
    private void readScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wmManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wmManager.getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * A CleanItem2 supplies its own package name to FileOperations.openFile; a JunkItem passes an
     * empty one, and an out-of-range position does nothing.
     */
    private void openFile(int currentPos) {
        String pathStr = "";
        String pkgName = "";
        if (displayItems != null && displayItems.size() > currentPos) {
            Object item = displayItems.get(currentPos);
            if (item instanceof CleanItem2) {
                pathStr = ((CleanItem2) item).path;
                pkgName = ((CleanItem2) item).pkgName;
            } else if (item instanceof JunkItem) {
                pathStr = ((JunkItem) item).path;
                pkgName = "";
            }
            FileOperations.openFile(FileBigImageActivity.this, pathStr, pkgName);
        }
    }

    private void showToast(String content) {
        ToastUtils.show(content);
    }
}
