/*
 * Shows recycled pictures in a three-column grid and keeps that grid in step with a picture
 * presenter from RecycleBinManager. The fragment registers with the presenter in onCreate, asks it
 * to load in onCreateView, and rebuilds its items list whenever onDataChanged delivers data.
 * Select-all and removals come from the host through the frame-listener callbacks. Every change
 * ends in refreshList, which builds the adapter on first use and replaces its contents afterwards,
 * and selection changes go to the host as File lists.
 */
package com.zenretec.ui.recyclebin.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.recyclebin.RecyclableInfo;
import com.zenretec.ui.recyclebin.adapter.RecycleBinPicGridAdapter;
import com.zenretec.ui.recyclebin.adapter.SpaceItemDecoration;
import com.zenretec.ui.recyclebin.manager.IRecycleBinPresenter;
import com.zenretec.ui.recyclebin.manager.RecycleBinManager;
import com.zenretec.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PicRecycleBinFragment extends BaseRecycleBinFragment implements IRecycleBinPresenter.OnDataChangedListener<RecyclableInfo> {

    private RecyclerView recyclerView;
    private View emptyLayout;
    private RecycleBinPicGridAdapter adapter;
    private List<RecyclableInfo> items;

    /**
     * Fetched at construction with key 0; it may be null, so every use is guarded.
     */
    @SuppressWarnings("unchecked")
    private IRecycleBinPresenter<RecyclableInfo> presenter = (IRecycleBinPresenter<RecyclableInfo>) RecycleBinManager.getPresenter(0);
    private TextView emptyText;

    public PicRecycleBinFragment() {
    }

    public static PicRecycleBinFragment newInstance() {
        PicRecycleBinFragment fragment = new PicRecycleBinFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            // Paired with unregistration in onDestroy; the callbacks check isAdded before they
            // touch items.
            presenter.registerDataChangeListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_recycle_bin, container, false);

        recyclerView = view.findViewById(R.id.rv_list);
        emptyLayout = view.findViewById(R.id.ll_pic_rb_empty);
        emptyText = view.findViewById(R.id.tv_empty_pic);
        // Clearing the adapter makes refreshList build a fresh adapter, layout manager and
        // decoration for this newly inflated RecyclerView; items may still be null here, and the
        // adapter then starts empty.
        adapter = null;
        refreshList();
        // Loading is requested only after the grid exists, so if the presenter answers through
        // onDataChanged, refreshList finds an adapter to update.
        initData();

        StatisticSender.sendPropEvent(new StatEvent.Builder().setEventName("show").setType("recyclepic").setPageName("list").build());

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unregisterDataChangeListener(this);
        }
    }

    private void initData() {
        if (presenter != null) {
            presenter.onInitData();
        }
    }

    private void refreshList() {
        // The first call sets up the grid. Later calls pass items to updateItems with clearing, so
        // the adapter mirrors items, except that a null items leaves the adapter unchanged.
        if (adapter == null) {
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(manager);

            adapter = new RecycleBinPicGridAdapter(getActivity(), items);
            int space = DensityUtil.dp2px(9.0F);
            // Gives each cell a left gap and, below the first row, a top gap of 9 dp, the same
            // space the adapter subtracts when sizing columns.
            SpaceItemDecoration decoration = new SpaceItemDecoration(space, 0, space, 0);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(adapter);

            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            // Turning off change animations stops notifyItemChanged from cross-fading a cell each
            // time its check is toggled.
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
            }

            // Wraps the single toggled path in a one-element list, so the host receives the same
            // File-list form that select-all uses.
            adapter.setDataChangeListener((path, cheked) -> {
                List<File> fileList = new ArrayList<>(1);
                fileList.add(new File(path));
                notifyCheckChanged(fileList, cheked);
            });
        } else {
            adapter.updateItems(items, true);
        }
    }

    /**
     * The adapter shares these RecyclableInfo objects, so the flags set here are what the cells
     * show after refreshList redraws them.
     */
    private void setAllChecked(boolean isCheckAll) {
        if (items == null) {
            return;
        }

        Iterator<RecyclableInfo> iterator = items.iterator();
        while (iterator.hasNext()) {
            iterator.next().checked = isCheckAll;
        }

        refreshList();
    }

    @Override
    public boolean pageVisible() {
        return isVisible();
    }

    @Override
    public void onCheckAll(boolean isCheckAll) {
        if (!isAdded() || items == null) {
            return;
        }

        setAllChecked(isCheckAll);
        // Every current item is reported, not only the ones that changed, together with the new
        // all-checked state.
        List<File> selectedFiles = new LinkedList<>();
        for (RecyclableInfo info : items) {
            File file = new File(info.path);
            selectedFiles.add(file);
        }
        notifyCheckChanged(selectedFiles, isCheckAll);
    }

    @Override
    public void onRemovedData(List<String> removedPaths, boolean isCleaned) {
        if (!isAdded() || items == null) {
            return;
        }

        // Each non-empty path removes at most the first matching item, so each copy of a
        // duplicated entry needs its own copy of the path in the list; unmatched paths change
        // nothing.
        for (String path : removedPaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            Iterator<RecyclableInfo> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(path, iterator.next().path)) {
                    iterator.remove();
                    break;
                }
            }
        }

        refreshList();
        // Only the emptied case updates the hint, with isCleaned choosing between the cleared
        // message and the deleted message; a list that still has items keeps its current
        // empty-state visibility.
        if (CollectionUtils.isEmpty(items)) {
            showEmptyState(true, getString(isCleaned ?
                    R.string.empty_recycle_bin_desc : R.string.empty_del_recycle_bin_desc));
        }
    }

    @Override
    public IRecycleBinPresenter<? extends RecyclableInfo> getItemRecycleBinPresenter() {
        // Falls back to the manager's default presenter when the lookup with key 0 gave null.
        return presenter == null ? RecycleBinManager.getPresenter() : presenter;
    }

    /**
     * Besides showing or hiding the placeholder, reports the empty state to the host listener when
     * one is set.
     */
    private void showEmptyState(boolean show, String emptyHint) {
        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(emptyHint);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onPageDataEmpty(show);
        }

    }

    @Override
    public void onDataChanged(List<RecyclableInfo> dataList, Looper looper) {
        if (!isAdded()) {
            return;
        }

        // Null or empty data clears the existing list in place or creates a new one, so items is
        // never null after this callback. Otherwise the data is copied, so later changes to the
        // presenter's list do not alter it.
        if (CollectionUtils.isEmpty(dataList)) {
            if (items != null) {
                items.clear();
            } else {
                items = new ArrayList<>();
            }
        } else {
            items = new ArrayList<>(dataList);
        }

        // Both branches refresh the grid; they differ only in whether the placeholder and the host
        // notification report the page as empty.
        if (CollectionUtils.isEmpty(items)) {
            showEmptyState(true, getString(R.string.empty_recycle_bin_desc));
            refreshList();
        } else {
            showEmptyState(false, "");
            refreshList();
        }
    }
}
