/*
 * Chooses the presenter for a clean view from the action string the view reports. A null view is
 * treated as having an empty action and gets the default presenter.
 */
package com.zenretec.ui.dumpclean.tencent.interfaces;

import com.cytaro.CleanPresenter;
import com.cytaro.TencentCleanPresenterImpl;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentCleanPresenter;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

public abstract class CleanPresenterFactory {

    public static TencentCleanPresenter createPresenter(TencentCleanView view) {

        String action = "";
        if (view != null) {
            action = view.getAction();
        }

        // QQ cleaning has its own presenter; every other action uses the default one
        if ("clean_qq".equals(action)) {
            return new TencentCleanPresenterImpl(view);
        }
        return new CleanPresenter(view);
    }

}
