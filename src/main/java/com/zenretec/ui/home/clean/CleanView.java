/*
 * Screen-side callbacks that CleanPresenter calls, in addition to the scan-observer events from
 * ScanHelp.
 */
package com.zenretec.ui.home.clean;

import com.melrevik.libclean.ScanHelp;

public interface CleanView extends ScanHelp.ScanObserver
{
    void startScanAnim();
    
    void stopScanAnim();
    
    void refreshScanSize(long singleSize);
    
    void onScanEnd();
    
    void showScanStopView(long size);
}
