package com.zenretec.ui.dumpclean.tencent.view;

/**
 * Screen driven by a TencentCleanPresenter (WeChat/QQ clean, picture clean).
 */
public interface TencentCleanView {
    void updateData(boolean refresh);

    void stopAnim(boolean shouldReset);

    void startAnim();

    void changeDivider();

    void hideLoading();

    void showLoading();

    String getAction();

    void showError();
}
