/*
 * Connects a clean view to the shared junk scanner through the view, model and updateListener
 * fields inherited from TencentCleanPresenter. Progress events go to updateView, the end of a scan
 * runs onScanFinished, and the end of a removal hides loading.
 */
package com.cytaro;

import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentCleanPresenter;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;
import com.zenretec.util.AppSettings;

public class TencentCleanPresenterImpl extends TencentCleanPresenter {

    public TencentCleanPresenterImpl(TencentCleanView view) {
        this.view = view;
        this.model = TencentJunkScanner.getQqScanner();
        updateListener = new DataUpdateListener() {

            @Override
            public void update(boolean finish) {
                updateView(finish);
            }

            @Override
            public void updateEnd() {
                onScanFinished();
                // Records the finish time only when content exists and its total size is zero;
                // null content records nothing.
                if (model.getContent() != null
                        && model.getTotalSize() == 0) {
                    AppSettings.recordCleanQqFinishTime();
                }

            }

            @Override
            public void removeEnd() {
                TencentCleanPresenterImpl.this.view.hideLoading();
            }
        };
        // Registered after the listener is built, so the scanner receives the constructed
        // instance.
        model.setDataListener(updateListener);
    }

}
