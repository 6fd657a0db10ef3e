/*
 * Connects the shared scanner from ScanHelp to a CleanView: it registers the view as a scan
 * observer, drives its start and stop animations, and passes the selected size to it. detachView
 * undoes the registration made by resumeScan and startScan. When a stop leaves nothing selected,
 * the speed-score and virus pending flags in GridFunAdapter are raised so the grid can point the
 * user to those entries.
 */
package com.zenretec.ui.home.clean;

import com.melrevik.libclean.ScanHelp;
import com.zenretec.ui.dumpclean.DumpCleanHelper;

public class CleanPresenter
{
    /**
     * Taken once when the presenter is built, so every call works on the same scanner instance.
     */
    private ScanHelp scanHelper = ScanHelp.getInstance();
    
    private CleanView view;
    
    /**
     * Leaves view null, so resumeScan and refreshScanState return at once and the other methods
     * skip every view call.
     */
    public CleanPresenter()
    {
    
    }
    
    public CleanPresenter(CleanView view)
    {
        this();
        this.view = view;
    }
    
    /**
     * Registers the view as an observer again, then restarts the animation if a scan is running or
     * ready. Only the ready case calls DumpCleanHelper.startClean.
     */
    public void resumeScan()
    {
        if (scanHelper == null || view == null)
        {
            return;
        }
        scanHelper.addObserver(view);
        if (scanHelper.isScanning())
        {
            view.startScanAnim();
        }
        else if (scanHelper.isScanReady())
        {
            view.startScanAnim();
            DumpCleanHelper.startClean(scanHelper);
        }
    }
    
    public void startScan()
    {
        if (view != null)
        {
            view.startScanAnim();
        }
        if (scanHelper != null)
        {
            DumpCleanHelper.startClean(scanHelper);
            scanHelper.addObserver(view);
        }
    }
    
    public void stopScan()
    {
        if (scanHelper != null)
        {
            // rescan runs before the size is read, so the size passed to the view is whatever the
            // scanner reports after rescan.
            scanHelper.rescan();
        }
        if (view != null)
        {
            view.stopScanAnim();
            long scannedSize = getScannedSize();
            // A selected size of 0 marks the speed-up and virus entries as pending, which makes
            // GridFunAdapter flash one of them while the scan animation is on.
            if (scannedSize == 0) {
                GridFunAdapter.speedScorePending = true;
                GridFunAdapter.virusScanPending = true;
            }
            view.showScanStopView(scannedSize);
        }
    }
    
    public long getScannedSize()
    {
        if (scanHelper != null)
        {
            // Reports the selected size, not a total of everything found.
            return scanHelper.getSelectedSize();
        }
        return 0;
    }
    
    public void refreshScanState()
    {
        if (scanHelper == null || view == null)
        {
            return;
        }
        if (scanHelper.isScanning())
        {
            view.refreshScanSize(getScannedSize());
        }
        else if (scanHelper.isCleaning())
        {
            view.stopScanAnim();
            long scannedSize = getScannedSize();
            if (scannedSize == 0) {
                GridFunAdapter.speedScorePending = true;
                GridFunAdapter.virusScanPending = true;
            }
            view.showScanStopView(scannedSize);
            view.onScanEnd();
        }
    }
    
    public boolean isScanFinished()
    {
        // Uses the same cleaning check that refreshScanState treats as the end of the scan.
        return scanHelper != null && scanHelper.isCleaning();
    }
    
    public void detachView()
    {
        if (scanHelper != null)
        {
            scanHelper.removeObserver(view);
        }
    }
}
