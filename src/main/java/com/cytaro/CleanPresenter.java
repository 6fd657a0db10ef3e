/*
 * Connects the cleaning screen's presenter to the default junk scanner. The constructor stores the
 * view, takes the shared scanner as the model and registers a listener that forwards scanner
 * callbacks. Progress updates go to updateView. When the scan ends, onScanFinished runs and the
 * clean time is recorded if the scanner has content that totals zero bytes. When removal ends, the
 * loading indicator is hidden.
 */
package com.cytaro;

import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentCleanPresenter;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;
import com.zenretec.util.AppSettings;

public class CleanPresenter extends TencentCleanPresenter {

    public CleanPresenter(final TencentCleanView view) {
        this.view = view;

        model = TencentJunkScanner.getDefaultScanner();
        updateListener = new DataUpdateListener() {
            @Override
            public void update(boolean isFoundItem) {
                updateView(isFoundItem);
            }

            @Override
            public void updateEnd() {
                onScanFinished();
                if (model.getContent() != null) {
                    if (model.getTotalSize() == 0) {
                        AppSettings.recordWechatCleanTime();
                    }
                }
            }

            @Override
            public void removeEnd() {
                if (view != null) {
                    view.hideLoading();
                }
            }
        };

        model.setDataListener(updateListener);
    }

}
