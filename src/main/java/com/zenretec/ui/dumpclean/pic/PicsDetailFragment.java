/*
 * Shows a set of pictures in a swipeable full-screen pager, either from a scanned picture group or
 * from the recycle bin, chosen by arguments built in newInstance. onCreate parses those arguments
 * into picList and currentIndex before onCreateView builds the pager, so the list must be filled
 * before setupViewPager runs. The inner PicPagerAdapter holds the same list object as the
 * fragment, so when removeDeletedPics drops entries, the pager shows the change once notified. In
 * recycle-bin mode, the delete and restore buttons act on the current page through recycle-bin
 * presenter 0 and, on success, remove that picture from the list.
 */
package com.zenretec.ui.dumpclean.pic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.melrevik.libclean.pic.scan.PicScanGroup;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.cytaro.BackgroundExecutor;
import com.cytaro.ImageLoader;
import com.cytaro.PicScanManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.ui.recyclebin.manager.IRecycleBinPresenter;
import com.zenretec.ui.recyclebin.manager.RecycleBinManager;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CollectionUtils;
import com.zenretec.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: pic detail
 */
public class PicsDetailFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView titleView;

    /**
     * Holds the pictures to show. It is filled in place and never replaced after construction,
     * because the adapter keeps a reference to this same object.
     */
    private ArrayList<JunkItem> picList = new ArrayList<>();
    /**
     * Start page index, or -1 when no picture matched the requested path.
     */
    private int currentIndex = -1;
    private PicScanGroup picScanner;
    private View buttonLayout;
    private boolean recycleBinMode;
    private Point screenSize;

    /**
     * The " extra_file_name" key, including its leading space, must match the key read in
     * loadScanPic exactly, or the scan group is never found.
     */
    public static PicsDetailFragment newInstance(String parentPath, String parentName, String picPath, boolean inRecycleBin) {
        PicsDetailFragment fragment = new PicsDetailFragment();
        Bundle args = new Bundle();
        args.putString(" extra_file_name", parentPath);
        args.putString("extra_mode_name", parentName);
        args.putString("extra_path", picPath);
        args.putBoolean("extra_recycle_bin", inRecycleBin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are parsed here, before onCreateView, so picList and currentIndex are ready
        // when the pager is built.
        parseArguments(getArguments());
        try {
            screenSize = new Point();
            screenSize.x = getResources().getDisplayMetrics().widthPixels;
            // Fallback size: the display metrics height plus the navigation bar height.
            // getRealSize below overwrites both values when a display is available, and any
            // exception leaves whatever was already set.
            screenSize.y = getResources().getDisplayMetrics().heightPixels + getNavigationBarHeight(getActivity());
            if (getActivity() != null) {
                WindowManager wm = getActivity().getWindowManager();
                if (wm != null) {
                    Display display = wm.getDefaultDisplay();
                    if (display != null) {
                        display.getRealSize(screenSize);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pics_detail, container, false);

        viewPager = view.findViewById(R.id.vp);
        buttonLayout = view.findViewById(R.id.ll_but_layout);
        // The delete and restore buttons only get listeners and only become visible in recycle-bin
        // mode, so onClick never sees them otherwise.
        if (recycleBinMode) {
            view.findViewById(R.id.tv_delete).setOnClickListener(this);
            view.findViewById(R.id.tv_reset).setOnClickListener(this);
            buttonLayout.setVisibility(View.VISIBLE);
        }
        initView(view);
        setupViewPager();
        return view;
    }

    private void initView(View view) {
        if (view == null) {
            return;
        }
        titleView = view.findViewById(R.id.tv_title);
        view.findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityUtils.isActivityInvalid(getActivity())) {
                    getActivity().finish();
                }
            }
        });
        // On KitKat and later, the mask view is resized to the status bar height so that content
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight();
            View maskView = view.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            params.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(params);
        }
    }

    private void setupViewPager() {
        PicPagerAdapter adapter = new PicPagerAdapter(picList, getActivity());
        viewPager.setAdapter(adapter);
        // Only a valid index moves the pager; -1 or an out-of-range index leaves it on page 0.
        if (currentIndex != -1 && currentIndex < picList.size()) {
            viewPager.setCurrentItem(currentIndex);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (titleView != null && picList != null) {
                    // For example, selecting position 0 of 3 pictures shows "1/3".
                    String title = position + 1 + "/" + picList.size();
                    titleView.setText(title);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Positions are zero-based and the title is one-based. Index 2 of 5 pictures shows "3/5",
        // while an unmatched index of -1 shows "1/5" for the first page.
        String title = viewPager.getCurrentItem() + 1 + "/" + picList.size();
        titleView.setText(title);
    }

    private void parseArguments(Bundle args) {
        if (args == null) {
            return;
        }
        // The recycle-bin flag decides which source fills picList. A null bundle leaves the list
        // empty and the index at -1.
        recycleBinMode = args.getBoolean("extra_recycle_bin");
        if (recycleBinMode) {
            loadRecycleBinPic(args);
        } else {
            loadScanPic(args);
        }
    }

    private void loadScanPic(Bundle arg) {
        if (arg == null) {
            return;
        }
        String parentId = arg.getString(" extra_file_name");
        String parentName = arg.getString("extra_mode_name");
        String picPath = arg.getString("extra_path");
        // With no parent id, picScanner stays null, so the list stays empty and the pager shows no
        // pages.
        if (!TextUtils.isEmpty(parentId)) {

            TencentContent data = PicScanManager.getInstance().getContent();
            if (data != null && data.getContentItems() != null) {
                for (ContentItem group : data.getContentItems()) {
                    // The first content item that is a PicScanGroup with a name equal to the
                    // parent id is used; later matches are ignored.
                    if (group instanceof PicScanGroup && parentId.equals(group.getName())) {
                        picScanner = (PicScanGroup) group;
                        break;
                    }
                }
            }

        }

        if (picScanner != null) {
            // The scan group fills picList and returns the start index, which setupViewPager later
            // checks against the list size.
            currentIndex = picScanner.collectPicsAndIndexOf(picPath, picList);
        }
    }

    private void loadRecycleBinPic(Bundle arg) {
        if (arg == null) {
            return;
        }
        String picPath = arg.getString("extra_path");
        // Presenter 0 is also the one used by the delete and restore actions, so indices here line
        // up with what those actions operate on.
        IRecycleBinPresenter presenter = RecycleBinManager.getPresenter(0);
        List<JunkItem> data = presenter.getData();
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // The existing list is cleared and refilled rather than replaced, so any holder of the
        // reference sees the new contents.
        picList = picList == null ? new ArrayList<JunkItem>() : picList;
        picList.clear();
        picList.addAll(data);
        for (int i = 0; i < picList.size(); i++) {
            JunkItem itemOfGroup = picList.get(i);
            if (itemOfGroup == null) {
                continue;
            }
            // The first non-null item whose path equals the requested path becomes the start page.
            // If none match, currentIndex stays -1.
            if (TextUtils.equals(picPath, itemOfGroup.path)) {
                currentIndex = i;
                return;
            }
        }
    }

    private void removeDeletedPics(String... deleted) {
        if (CollectionUtils.isEmpty(deleted) || CollectionUtils.isEmpty(picList)) {
            return;
        }
        // For each path, only the first matching entry is removed, so a path listed twice in the
        // list loses one entry per occurrence in the arguments.
        for (String deletePath : deleted) {
            for (Iterator<JunkItem> iterator = picList.iterator(); iterator.hasNext(); ) {
                JunkItem item = iterator.next();
                if (TextUtils.equals(item.path, deletePath)) {
                    iterator.remove();
                    break;
                }
            }
        }
        //notify data change
        if (viewPager != null && viewPager.getAdapter() != null) {
            String title = viewPager.getCurrentItem() + 1 + "/" + picList.size();
            titleView.setText(title);
            // Because getItemPosition returns POSITION_NONE, this notification makes the pager
            // rebuild every page instead of keeping stale views for removed items.
            viewPager.getAdapter().notifyDataSetChanged();
        }
        // When the last picture is gone, the hosting activity is closed rather than showing an
        // empty pager.
        if (CollectionUtils.isEmpty(picList) && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Deletion waits for the user to confirm in a dialog, while restore runs at once.
        if (id == R.id.tv_delete) {
            if (getActivity() != null) {
                DelConfirmDialog dialog = new DelConfirmDialog(getActivity());
                dialog.setMessage(Html.fromHtml(getString(R.string.delete_alert)));
                dialog.setOnConfirmListener(this::deleteCurrentPic);
                dialog.show();
            }
        } else if (id == R.id.tv_reset) {
            restoreCurrentPic();
        }
    }

    private void deleteCurrentPic() {
        if (!recycleBinMode) {
            return;
        }
        // The current pager position indexes picList directly, so both must describe the same
        // items; a null entry aborts the action.
        if (CollectionUtils.isEmpty(picList) || viewPager == null || picList.get(viewPager.getCurrentItem()) == null) {
            return;
        }
        final String filePath = picList.get(viewPager.getCurrentItem()).path;
        final List<File> deleteList = new ArrayList<>(1);
        deleteList.add(new File(filePath));
        IRecycleBinPresenter type = RecycleBinManager.getPresenter(0);
        type.doDeleteFile(deleteList, new IRecycleBinPresenter.OnResultListener() {
            @Override
            public void onResult(boolean hasDeleted, Looper looper) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    // The fragment can be detached before the result arrives; the isAdded check
                    // stops the list and views from being touched after that.
                    if (!isAdded() || !hasDeleted) {
                        return;
                    }
                    ToastUtils.show("已删除");
                    removeDeletedPics(filePath);
                });

            }
        });
    }

    private void restoreCurrentPic() {
        if (!recycleBinMode) {
            return;
        }
        if (CollectionUtils.isEmpty(picList) || viewPager == null || picList.get(viewPager.getCurrentItem()) == null) {
            return;
        }
        final String filePath = picList.get(viewPager.getCurrentItem()).path;
        final List<File> restoreList = new ArrayList<>(1);
        restoreList.add(new File(filePath));
        IRecycleBinPresenter type = RecycleBinManager.getPresenter(0);
        type.doRecoverFile(restoreList, new IRecycleBinPresenter.OnResultListener() {
            @Override
            public void onResult(boolean hasDeleted, Looper looper) {
                // The restore result is handled through BackgroundExecutor.post, with the same
                // attached-and-succeeded check as the delete path, before the restored picture is
                // dropped from the list.
                BackgroundExecutor.post(() -> {
                    if (!isAdded() || !hasDeleted) {
                        return;
                    }
                    ToastUtils.show(getString(R.string.recovered));
                    removeDeletedPics(filePath);
                });
            }
        });
    }

    /**
     * A pager adapter whose page keys are the inflated page views themselves, and whose data is
     * the fragment's shared picture list.
     */
    public class PicPagerAdapter extends PagerAdapter {

        private ArrayList<JunkItem> pics;
        private Context context;

        public PicPagerAdapter(ArrayList<JunkItem> list, Context context) {
            this.pics = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return pics == null ? 0 : pics.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view as its key, so identity comparison is enough
            // here.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page is inflated without attaching and then added explicitly, so destroyItem can
            // remove exactly this view later.
            View view = LayoutInflater.from(context).inflate(R.layout.activity_pic_detail, container, false);
            if (container != null) {
                container.addView(view);
            }
            loadImage(view, position);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                View v = (View) object;
                if (container != null) {
                    container.removeView(v);
                }
            }
        }

        private void loadImage(View view, int index) {
            if (view == null) {
                return;
            }
            // Out-of-range indices, null items and empty paths leave the page blank instead of
            // failing.
            if (pics != null && index < pics.size()) {
                JunkItem temp = pics.get(index);
                if (temp == null || TextUtils.isEmpty(temp.path)) {
                    return;
                }
                ImageView bigImg = view.findViewById(R.id.iv_big_img);
                if (bigImg == null) {
                    return;
                }
                // The image is scaled to fit inside the view while keeping its aspect ratio, and
                // the fragment is passed so the load is tied to its lifecycle.
                ImageLoader.load(PicsDetailFragment.this, bigImg, temp.path, RequestOptions.fitCenterTransform
                        (), false);

            }

        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone forces a full rebuild on each data change. This keeps
            // pages in step with removals, at the cost of reloading the images that are still
            // there.
            return POSITION_NONE;
        }
    }

    /**
     * Looks up the system "navigation_bar_height" dimension from the android package. It returns 0
     * for a null context, when the resource is not found, or when any exception occurs.
     */
    public int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            Resources resources = context.getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                return resources.getDimensionPixelSize(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
