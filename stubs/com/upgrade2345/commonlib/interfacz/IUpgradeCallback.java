// Stand-in (stubs/) for the maker's upgrade SDK, written from the app's calls.
package com.upgrade2345.commonlib.interfacz;

import com.upgrade2345.commonlib.bean.UpgradeResponse;

/**
 * Stand-in for the maker's upgrade SDK: callbacks of an update check.
 */
public interface IUpgradeCallback {

    void onWifiDialogDismiss(boolean confirmed);

    void onStartUpgrade();

    void onUpdateDialogShow();

    void onStaticDownload(boolean isPatch);

    void onUpdateDialogDismiss(boolean first, boolean second, boolean third);

    void onResponseUpgrade(UpgradeResponse response);

    void onErrorUpgrade(int errorCode, String errorMessage);

    void onFinishUpgrade();
}
