/*
 * Finds the similar-picture group in PicScanManager's content and shows its sets. Each tick flips
 * SimilarPicItem.selected and recomputes the clean button from a full walk of all sets. The button
 * opens DelConfirmDialog, and only a confirmed delete reaches deleteSelected. That method sends
 * the files to the recycle bin, then prunes the items and any set left with fewer than two
 * pictures, keeping the group's size and picCount in step. finish always reports whether anything
 * was deleted.
 */
package com.zenretec.ui.dumpclean.pic.similar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cytaro.PicScanManager;
import com.melrevik.libclean.pic.scan.SimilarPicScanGroup;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.pic.similar.SimilarPicItem;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.ui.dumpclean.pic.PicsDetailActivity;
import com.zenretec.ui.recyclebin.manager.RecycleBinManager;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sets of similar pictures from the picture scan, grouped by day. The user ticks the copies to
 * drop; they go to the recycle bin. Returns RESULT_OK with flag_change.
 */
public class SimilarPicCleanActivity extends BaseActivity {

    private SimilarPicScanGroup group;
    private SimilarPictureAdapter adapter;
    private TextView cleanButton;
    /**
     * Set after any confirmed delete and returned by finish.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_pic_clean);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.pic_similar);
        findViewById(R.id.ib_top_back).setOnClickListener(v -> finish());
        cleanButton = (TextView) findViewById(R.id.tv_clean_btn);
        cleanButton.setOnClickListener(v -> confirmDelete());

        TencentContent content = PicScanManager.getInstance().getContent();
        if (content != null) {
            // If the content holds more than one SimilarPicScanGroup, the last one wins.
            for (ContentItem item : content.getItems()) {
                if (item instanceof SimilarPicScanGroup) {
                    group = (SimilarPicScanGroup) item;
                }
            }
        }
        RecyclerViewPlus list = (RecyclerViewPlus) findViewById(R.id.rv_list);
        list.setEmptyView(findViewById(R.id.v_empty));
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimilarPictureAdapter(this);
        // One listener serves every row. The item comes from the R.id.click_item tag, a tap on the
        // picture opens the viewer, and a tap on any other view toggles the tick.
        adapter.setClickListener(v -> {
            Object tag = v.getTag(R.id.click_item);
            if (!(tag instanceof SimilarPicItem)) {
                return;
            }
            SimilarPicItem item = (SimilarPicItem) tag;
            if (v.getId() == R.id.iv_pic) {
                Intent intent = new Intent(this, PicsDetailActivity.class);
                intent.putExtra(PicsDetailActivity.EXTRA_FILE_NAME, group.getName());
                intent.putExtra(PicsDetailActivity.EXTRA_PATH, item.path);
                startActivity(intent);
            } else {
                item.selected = !item.selected;
                adapter.notifyDataSetChanged();
                updateButton();
            }
        });
        list.setAdapter(adapter);
        // With no group found, an empty list shows the empty view.
        adapter.setItems(group == null ? new ArrayList<SimilarPicBO>() : group.getSimilarPics());
        updateButton();
    }

    private List<JunkItem> getSelected() {
        List<JunkItem> selected = new ArrayList<>();
        if (group != null) {
            for (SimilarPicBO set : group.getSimilarPics()) {
                for (SimilarPicItem item : set.getSamePics()) {
                    if (item.selected) {
                        selected.add(item);
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Sums the sizes of all ticked pictures. For example, ticks on 3 MB and 1 MB pictures enable
     * the button, and its label carries the formatted 4 MB and the count "2".
     */
    private void updateButton() {
        List<JunkItem> selected = getSelected();
        long size = 0;
        for (JunkItem item : selected) {
            size += item.size;
        }
        cleanButton.setEnabled(!selected.isEmpty());
        cleanButton.setText(selected.isEmpty() ? getString(R.string.similar_pic_delete)
                : getString(R.string.pic_clean_detail_clean, SizeFormatter.formatSize(size), String.valueOf(selected.size())));
    }

    private void confirmDelete() {
        int count = getSelected().size();
        // Nothing is ticked, which also covers a missing group, so no dialog is shown.
        if (count == 0) {
            return;
        }
        DelConfirmDialog dialog = new DelConfirmDialog(this);
        dialog.setMessage(Html.fromHtml(getString(R.string.delete_alert_2, String.valueOf(count))));
        dialog.setOnDeleteListener(this::deleteSelected);
        dialog.show();
    }

    /**
     * Moves the ticked pictures to the recycle bin and drops them from their sets; a set left with
     * one picture is no longer a set of similar pictures.
     */
    private void deleteSelected() {
        List<JunkItem> selected = getSelected();
        // The files are handed to the recycle bin before they are pruned from the sets.
        RecycleBinManager.getPresenter(0).doRecyclingFile(selected, null);
        // Group is non-null here, because confirmDelete only gets this far when at least one
        // picture was ticked.
        for (Iterator<SimilarPicBO> sets = group.getSimilarPics().iterator(); sets.hasNext(); ) {
            SimilarPicBO set = sets.next();
            for (Iterator<SimilarPicItem> it = set.getSamePics().iterator(); it.hasNext(); ) {
                SimilarPicItem item = it.next();
                if (item.selected) {
                    it.remove();
                    group.setSize(group.getSize() - item.size);
                    group.picCount--;
                }
            }
            // For example, a set of 3 with 2 ticked keeps 1 picture, so that picture's size and
            // count are also subtracted and the set is dropped. A set of 3 with 1 ticked stays as
            // a pair.
            if (set.getSamePicsSize() < 2) {
                for (SimilarPicItem rest : set.getSamePics()) {
                    group.setSize(group.getSize() - rest.size);
                    group.picCount--;
                }
                sets.remove();
            }
        }
        changed = true;
        ToastUtils.show(getString(R.string.deleted));
        adapter.notifyDataSetChanged();
        updateButton();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // RESULT_OK is returned even when nothing was deleted, for example on the back button, so
        // the caller must check flag_change.
        data.putExtra("flag_change", changed);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
