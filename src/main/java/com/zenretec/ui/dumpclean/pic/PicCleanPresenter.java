/*
 * Presenter that connects the PicScanManager singleton to a TencentCleanView through the view,
 * model and listener fields it inherits. The constructor registers a data listener: group updates
 * go to updateView, the end of a scan goes to onScanFinished, and the end of a removal hides the
 * loading indicator. It also looks up categories by name to collect their file paths or read their
 * total size.
 */
package com.zenretec.ui.dumpclean.pic;

import android.text.TextUtils;

import com.cytaro.PicScanManager;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentCleanPresenter;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

import java.util.ArrayList;
import java.util.List;

public class PicCleanPresenter extends TencentCleanPresenter {

    public PicCleanPresenter(TencentCleanView view) {
        super();
        this.view = view;
        this.model = PicScanManager.getInstance();
        // The listener must be set on the model before any scan callbacks arrive, so it is
        // registered in the constructor.
        updateListener = new DataUpdateListener() {
            @Override
            public void update(boolean group) {
                updateView(group);
            }

            @Override
            public void updateEnd() {
                onScanFinished();
            }

            @Override
            public void removeEnd() {
                // The outer instance is named explicitly because this code runs inside the
                // anonymous listener.
                PicCleanPresenter.this.view.hideLoading();
            }
        };
        this.model.setDataListener(updateListener);
    }

    /**
     * An update with expand false also stops the animation, passing true. Nothing happens while no
     * view is attached.
     */
    @Override
    public void updateView(boolean expand) {
        if (view != null) {
            view.updateData(expand);
            if(!expand){
                view.stopAnim(true);
            }
        }
    }

    /**
     * Returns null when the name is empty or the content is missing, and an empty list when no
     * category matches. Only ScanCategory items are searched, and each match is marked with state
     * 1 as a side effect. Paths from several matching categories are added to the same list, and
     * null modes, null file lists, null items and empty paths are skipped.
     */
    public List<String> getFilePaths(String name) {
        if (TextUtils.isEmpty(name) || model == null || model.getContent() == null || model.getContent().getContentItems() == null) {
            return null;
        }
        TencentContent content = model.getContent();
        List<ContentItem> categories = content.getContentItems();
        List<String> paths = new ArrayList<String>();
        for (ContentItem item : categories) {
            if (item instanceof ScanCategory) {
                if (name.equals(item.getName())) {
                    item.setState(1);
                    List<ListDataMode> modes = ((ScanCategory) item).getModes();
                    if (modes == null) {
                        continue;
                    }
                    for (ListDataMode mode : modes) {
                        List<JunkItem> items = mode.getFiles();
                        if (items == null) {
                            continue;
                        }
                        for (JunkItem junk : items) {
                            if (junk != null && !TextUtils.isEmpty(junk.path)) {
                                paths.add(junk.path);
                            }
                        }
                    }

                }
            }
        }
        return paths;
    }

    /**
     * Returns the size of the first item with this name, of any ContentItem type, unlike
     * getFilePaths, which only looks at ScanCategory. A return of 0 means either no match or an
     * empty category.
     */
    public long getCategorySize(String name) {
        if (TextUtils.isEmpty(name) || model == null || model.getContent() == null) {
            return 0;
        }
        TencentContent content = model.getContent();
        List<ContentItem> categories = content.getContentItems();
        if (categories == null || categories.size() <= 0) {
            return 0;
        }
        for (ContentItem item : categories) {
            if (item != null && name.equals(item.getName())) {
                return item.getSize();
            }
        }
        return 0;
    }

}
