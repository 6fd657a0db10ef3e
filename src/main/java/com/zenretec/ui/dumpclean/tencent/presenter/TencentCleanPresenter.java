/*
 * Presenter that joins a junk scanner model to a clean screen: it forwards content, sizes and
 * items from the model, and it drives the view through scan completion and per-item cleaning.
 * refreshContent either reports a finished scan at once or refreshes the view and waits for the
 * model to finish. onScanFinished filters the content on a background thread, settles the view and
 * sends a "show" statistic whose type depends on the view's action. startClean deletes one
 * target's files on a background thread, shrinking its size as it goes, and keeps the loading
 * indicator up for at least two seconds. The fields model, view and updateListener are not
 * assigned here, so they must be set before these methods run; view may be null.
 */
package com.zenretec.ui.dumpclean.tencent.presenter;

import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.JunkItem;
import com.melrevik.libclean.tencent.model.ScanTarget;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.utils.FileUtils;
import com.cytaro.BackgroundExecutor;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

import java.util.Iterator;

public abstract class TencentCleanPresenter {
    /**
     * Shortest time cleaning keeps the loading indicator visible; if deletion takes 500 ms, the
     * worker sleeps another 1500 ms.
     */
    private static final long MIN_LOADING_MS = 2000L;
    protected TencentJunkScanner model;
    protected TencentCleanView view;
    /**
     * Compared by identity in recordScanTime, so the model's listener is cleared only while it is
     * still this one.
     */
    protected DataUpdateListener updateListener;

    public TencentContent getContent() {
        return model.getContent();
    }

    public TencentContent refreshContent() {
        TencentContent content = model.refreshContent();
        content.refresh();

        // A kept recent result is shown at once as finished; a new scan refreshes the view with
        // data=true and finishes through the model's listener.
        if (model.isFinished()) {
            onScanFinished();
        } else {
            updateView(true);
        }
        return content;
    }

    public void updateView(boolean data) {
        if (view != null) {
            view.updateData(data);
        }
    }

    public void onScanFinished() {
        // Filtering runs off the calling thread with a null listener, so nothing reports when it
        // ends and the view updates below do not wait for it.
        BackgroundExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                model.getContent().filter((TencentContent.FilterListener) null);
            }
        });

        if (view != null) {
            view.changeDivider();
            view.updateData(false);
            view.stopAnim(true);
        }

        StatEvent.Builder builder = new StatEvent.Builder().
                setEventName("show")
                .setPageName("scanFinish");

        // A null view gives a null action, and any action other than the three below also leaves
        // the event's type unset.
        String action = view == null ? null : view.getAction();
        if ("clean_qq".equals(action)) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(action)) {
            builder.setType("wechatClean");
        } else if ("clean_pic".equals(action)) {
            builder.setType("picClean");
        }

        StatisticSender.sendPropEvent(builder.build());
    }

    public long getLastScanTime() {
        return model.getLastScanTime();
    }

    public void recordScanTime() {
        // Stored as epoch milliseconds, read back through getLastScanTime.
        model.setLastScanTime(System.currentTimeMillis());
        if (updateListener == model.getDataListener()) {
            model.setDataListener(null);
        }
    }

    public void reportBackClick() {
        StatEvent.Builder builder = new StatEvent.Builder().
                setEventName("click")
                .setPageName("scanFinish")
                .setPosition("back");

        // Same action-to-type mapping as onScanFinished, here for a click on the back position.
        String action = view == null ? null : view.getAction();
        if ("clean_qq".equals(action)) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(action)) {
            builder.setType("wechatClean");
        } else if ("clean_pic".equals(action)) {
            builder.setType("picClean");
        }

        StatisticSender.sendPropEvent(builder.build());
    }

    public void startClean(int position) {
        // With no view, nothing happens: no loading is shown and no clean starts.
        if (view != null) {
            view.showLoading();
            runClean(position);
        }
    }

    /**
     * Whether the scan's results are complete (lists are grouped and the animation stops).
     */
    public boolean isScanFinished() {
        return model.isFinished();
    }

    public boolean isScanCanceled() {
        return model.isCancelled();
    }

    public long getTotalSize() {
        return model.getTotalSize();
    }

    public ContentItem getItem(int position) {
        return model.getItem(position);
    }

    private void runClean(int position) {
        final ContentItem item = model.getItem(position);
        // Missing positions, items already in state 2 and items that are not ScanTarget end at
        // once, hiding the loading shown by startClean.
        if (item == null || item.getState() == 2 || !(item instanceof ScanTarget)) {
            view.hideLoading();
            return;
        }
        // state 1: cleaning in progress
        item.setState(1);
        BackgroundExecutor.execute(new Runnable() {
            private long startTime = 0L;

            @Override
            public void run() {
                startTime = System.currentTimeMillis();
                // Each file is removed from the list after its delete call, and the call's result
                // is not checked.
                for (Iterator<JunkItem> iterator = ((ScanTarget) item).getFiles().iterator(); iterator.hasNext(); ) {
                    JunkItem junk = iterator.next();
                    FileUtils.deleteFileByPath(junk.path);
                    iterator.remove();
                    // Size drops by each file's size but never below zero; size 300 minus a
                    // 500-byte file gives 0.
                    item.setSize(Math.max(0L, item.getSize() - junk.size));
                    view.updateData(true);
                }
                // Zeroed after the loop, so the item reads empty even if the file sizes did not
                // add up to its recorded size.
                item.setSize(0L);
                // keep the loading indicator visible for at least MIN_LOADING_MS
                if (System.currentTimeMillis() - startTime < MIN_LOADING_MS) {
                    try {
                        // Sleeps only the remainder: 700 ms of work means a 1300 ms sleep. On
                        // interrupt the trace is printed and the item is still marked finished.
                        Thread.sleep(MIN_LOADING_MS - (System.currentTimeMillis() - startTime));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // state 2: cleaning finished
                item.setState(2);
                // The view reads its list when loading ends, so that runs on the main thread.
                BackgroundExecutor.runOnMainThread(() -> view.hideLoading());
            }
        });
    }
}
