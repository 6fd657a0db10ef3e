/*
 * Coordinates one junk scan across six JunkScanBase scanners. startScan moves a state machine and
 * posts a task to BackgroundExecutor, which opens a shared database, resets the scanners, attaches
 * one IScanResult callback and launches each scanner as a separate task. Scanners report progress
 * through scanning() and finished categories through scanState(); once all six done flags are set,
 * the callback closes the databases and marks the scan done. scanState (1 idle to 5 finished)
 * tracks foreground runs and resultCode (101 to 105) tracks background runs; the two differ by
 * exactly 100, so startScan can convert one into the other.
 */
package com.melrevik.libclean;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.scan.IScanResult;
import com.melrevik.libclean.scan.JunkScanBase;
import com.melrevik.libclean.scan.ResidueScanner;
import com.melrevik.libclean.scan.RunningCacheScan;
import com.melrevik.libclean.scan.ShortVideoScan;
import com.melrevik.libclean.scan.SystemCacheScan;
import com.melrevik.libclean.scan.UninstallResidueScan;
import com.melrevik.libclean.scan.UselessApkJunk;
import com.cytaro.BackgroundExecutor;
import com.cytaro.PathConfig;

public class ScanFactory {
    private String currentScanPath;
    private ScanStatusListener listener;
    /**
     * Static, so the background mode is shared by every instance even though startScan and the
     * callback reach it through this.
     */
    public static boolean isBackground;
    /**
     * Time of the last forwarded progress event, used to limit scanning() to one notification per
     * 20 ms.
     */
    private long lastNotifyTime = 0L;
    private JunkScanBase systemCacheScanner = new SystemCacheScan();
    private JunkScanBase residueScanner = new ResidueScanner();
    private JunkScanBase runningCacheScanner = new RunningCacheScan();
    /**
     * The getters follow these field names, so getShortVideoScanner returns an
     * UninstallResidueScan and getVideoScanner a ShortVideoScan.
     */
    private JunkScanBase shortVideoScanner = new UninstallResidueScan();
    private JunkScanBase uselessPackageScanner = new UselessApkJunk();
    private JunkScanBase videoScanner = new ShortVideoScan();
    /**
     * Opened by initDatabaseAndScanners, shared with three scanners and closed by closeDatabases
     * when every category is done.
     */
    private SQLiteDatabase database;
    private boolean systemCacheDone;
    private boolean junkCacheDone;
    private boolean residueDone;
    private boolean uselessPackageDone;
    private boolean runningCacheDone;
    private boolean shortVideoDone;
    private long scanEndTime;
    private volatile int scanState = 1;
    private volatile int resultCode = CODE_IDLE;
    public static final int STATE_SCANNING = 3;
    public static final int STATE_SCAN_DONE = 4;
    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_FINISHED = 5;
    private static final int CODE_IDLE = 101;
    private static final int CODE_BACKGROUND_SCANNING = 102;
    private static final int CODE_FOREGROUND_SCANNING = 103;
    private static final int CODE_SCAN_COMPLETE = 104;
    private static final int CODE_BACKGROUND_SCAN_END = 105;
    /**
     * Created in a field initializer, so all scanners of this instance report into the same
     * callback object.
     */
    private IScanResult scanResultCallback = createScanResultCallback();

    public void setScanStatusListener(ScanStatusListener listener) {
        this.listener = listener;
    }

    /**
     * A background request is refused through onScanStartFailWhenOtherScanning while the state is
     * 2 or 3. A foreground request after background mode turns resultCode into the state: 103
     * becomes 3, so the busy check below reports onScanning(3) and returns instead of starting a
     * second run; 105 becomes 5, and a new run starts.
     */
    public synchronized void startScan(boolean isBackground) {
        if (isBackground) {
            if (this.scanState == 3 || this.scanState == 2) {
                if (this.listener != null) {
                    this.listener.onScanStartFailWhenOtherScanning();
                }
                return;
            }

            this.isBackground = true;
        } else if (this.isBackground) {
            this.isBackground = false;
            // a background scan becomes visible: map its result code back to a scan state
            this.scanState = this.resultCode - 100;
        }

        if (this.isBackground) {
            // A background run already marked 102 or 103 is not started twice; otherwise code 103
            // is set before the task is posted.
            if (resultCode == CODE_FOREGROUND_SCANNING || resultCode == CODE_BACKGROUND_SCANNING) {
                return;
            }

            this.resultCode = CODE_FOREGROUND_SCANNING;
        } else {
            boolean flag = this.scanState == STATE_SCANNING || this.scanState == STATE_PREPARING;
            if (flag) {
                if (this.listener != null) {
                    this.listener.onScanning(STATE_SCANNING);
                }

                return;
            }

            // The state passes through 2, with onScanPrepare, to 3 while the instance monitor is
            // held, so a concurrent startScan sees the scan as busy.
            this.scanState = STATE_PREPARING;
            if (this.listener != null) {
                this.listener.onScanPrepare();
            }

            this.scanState = STATE_SCANNING;
        }

        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                // 10 is Android's background thread priority, which keeps this setup task at low
                // scheduling priority.
                android.os.Process.setThreadPriority(10);

                try {
                    initDatabaseAndScanners();
                    startScanners();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Locks the factory itself, the same monitor that startScan holds, so this
                    // check and update cannot interleave with a new start.
                    synchronized (ScanFactory.this) {
                        if (isBackground && (resultCode == CODE_FOREGROUND_SCANNING || resultCode == CODE_BACKGROUND_SCANNING)) {
                            resultCode = CODE_BACKGROUND_SCAN_END;
                            if (listener != null) listener.onBackGroundScanEnd();
                        }
                    }
                    // finishScan acts only in state 3; in any other state, only the code update
                    // above takes effect.
                    finishScan();
                }
            }
        });
    }

    /**
     * Must run before startScanners because it clears the six done flags and attaches the
     * callback, so only this run's completions are counted. The database is reopened only if it is
     * missing or was closed by an earlier run.
     */
    private void initDatabaseAndScanners() {
        if (this.database == null || !this.database.isOpen()) {
            ClearDbManager dbManager = new ClearDbManager();
            this.database = dbManager.openDatabase();
        }

        this.residueScanner.setDatabase(this.database);
        this.shortVideoScanner.setDatabase(this.database);
        this.videoScanner.setDatabase(this.database);
        AppDataCenter.getInstance().resetBusyCount();
        this.systemCacheScanner.reset();
        this.residueScanner.reset();
        this.runningCacheScanner.reset();
        this.shortVideoScanner.reset();
        this.uselessPackageScanner.reset();
        this.videoScanner.reset();

        this.systemCacheScanner.setIScanResult(this.scanResultCallback);
        this.residueScanner.setIScanResult(this.scanResultCallback);
        this.runningCacheScanner.setIScanResult(this.scanResultCallback);
        this.shortVideoScanner.setIScanResult(this.scanResultCallback);
        this.uselessPackageScanner.setIScanResult(this.scanResultCallback);
        this.videoScanner.setIScanResult(this.scanResultCallback);

        this.systemCacheDone = false;
        this.residueDone = false;
        this.uselessPackageDone = false;
        this.junkCacheDone = false;
        this.runningCacheDone = false;
        this.shortVideoDone = false;
    }

    /**
     * Each scanner runs as its own executor task, so categories finish in any order, and only the
     * callback's done flags decide completion.
     */
    private void startScanners() {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                systemCacheScanner.setScanning(true);
                systemCacheScanner.scan(false);
            }
        });

        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                runningCacheScanner.setScanning(true);
                runningCacheScanner.scan(false);
            }
        });

        // The residue, getShortVideoScanner and getVideoScanner scans run only when
        // isExtraScanRequired finds a configured path.
        if (isExtraScanRequired()) {
            BackgroundExecutor.execute(new Runnable() {
                public void run() {
                    residueScanner.setScanning(true);
                    residueScanner.scan(false);
                }
            });
            BackgroundExecutor.execute(new Runnable() {
                public void run() {
                    shortVideoScanner.setScanning(true);
                    shortVideoScanner.scan(false);
                }
            });
            BackgroundExecutor.execute(new Runnable() {
                public void run() {
                    videoScanner.setScanning(true);
                    videoScanner.scan(false);
                }
            });
        } else {
            // Without either configured path, the residue and short-video scans are skipped. Codes
            // 2, 6 and 7 are pre-marked done so completion does not wait for them.
            this.junkCacheDone = true;
            this.uselessPackageDone = true;
            this.shortVideoDone = true;
        }

        // Posted after the branch, so the useless package scan runs in both cases.
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                uselessPackageScanner.setScanning(true);
                uselessPackageScanner.scan(false);
            }
        });
    }

    /**
     * Does nothing unless the state is 3; it stops every scanner and reports the end. In
     * background mode only resultCode moves to 105; in foreground the state becomes 5 and
     * onScanEnd(4) fires. The done flags and the databases are left as they are.
     */
    public void finishScan() {
        if (this.scanState != STATE_SCANNING) return;

        this.systemCacheScanner.setScanning(false);
        this.residueScanner.setScanning(false);
        this.shortVideoScanner.setScanning(false);
        this.runningCacheScanner.setScanning(false);
        this.uselessPackageScanner.setScanning(false);
        this.videoScanner.setScanning(false);
        if (this.isBackground) {
            this.resultCode = CODE_BACKGROUND_SCAN_END;
            if (this.listener != null) this.listener.onBackGroundScanEnd();
        } else {
            this.scanState = STATE_FINISHED;
            if (this.listener != null) this.listener.onScanEnd(STATE_SCAN_DONE);
        }
    }

    private IScanResult createScanResultCallback() {
        return new IScanResult() {
            public void scanning(String item) {
                // Progress is dropped in background mode and within 20 ms (inclusive) of the last
                // forwarded event; after one forwarded at time T, an event at T+15 is dropped and
                // one at T+25 passes.
                if (isBackground || System.currentTimeMillis() - lastNotifyTime <= 20L) return;

                lastNotifyTime = System.currentTimeMillis();
                currentScanPath = item;
                if (listener != null) listener.onScanning(scanState);
            }

            // Synchronized on the callback object because scanners call it from separate executor
            // threads. Code 5 and unknown codes set no flag but still run the checks below.
            public synchronized void scanState(int state) {
                switch(state) {
                    case 1:
                        systemCacheDone = true;
                        break;
                    case 2:
                        junkCacheDone = true;
                        break;
                    case 3:
                        runningCacheDone = true;
                        break;
                    case 4:
                        residueDone = true;
                        break;
                    case 6:
                        uselessPackageDone = true;
                        break;
                    case 7:
                        shortVideoDone = true;
                }

                // Needs all six flags, including those preset in startScanners; it then closes the
                // databases, sets state 4 and code 104 and records the end time.
                if (residueDone && runningCacheDone && uselessPackageDone && junkCacheDone && systemCacheDone && shortVideoDone) {
                    closeDatabases();
                    scanState = STATE_SCAN_DONE;
                    resultCode = CODE_SCAN_COMPLETE;
                    scanEndTime = System.currentTimeMillis();
                }

                // In background mode, 104 becomes 105 and onBackGroundScanEnd fires. In
                // foreground, state 4 becomes 5 with onScanEnd(4); otherwise onScanning reports
                // the current state.
                if (isBackground) {
                    if (resultCode == CODE_SCAN_COMPLETE) {
                        resultCode = CODE_BACKGROUND_SCAN_END;
                        if (listener != null) listener.onBackGroundScanEnd();
                    }
                } else if (scanState == STATE_SCAN_DONE) {
                    scanState = STATE_FINISHED;
                    if (listener != null) listener.onScanEnd(STATE_SCAN_DONE);
                } else if (listener != null) {
                    listener.onScanning(scanState);
                }
            }
        };
    }

    /**
     * Each close has its own try, so a failure on one handle does not skip the others, and errors
     * are swallowed. The isOpen checks avoid closing a handle that is already closed.
     */
    public void closeDatabases() {
        try {
            if (this.residueScanner != null && this.residueScanner.getDatabase() != null && this.residueScanner.getDatabase().isOpen()) {
                this.residueScanner.getDatabase().close();
            }
        } catch (Throwable e) {
        }

        try {
            if (this.shortVideoScanner != null && this.shortVideoScanner.getDatabase() != null && this.shortVideoScanner.getDatabase().isOpen()) {
                this.shortVideoScanner.getDatabase().close();
            }
        } catch (Throwable e) {
        }

        try {
            if (this.database != null && this.database.isOpen()) {
                this.database.close();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            closeDatabases();
        } finally {
            super.finalize();
        }

    }

    /**
     * True when either PathConfig path is non-empty; when both are empty, three scanners are
     * skipped.
     */
    private boolean isExtraScanRequired() {
        return !TextUtils.isEmpty(PathConfig.getPath2()) || !TextUtils.isEmpty(PathConfig.getPath1());
    }

    /**
     * Preparing (2) counts as scanning, the same busy test that startScan uses.
     */
    public boolean isScanning() {
        return this.scanState == STATE_SCANNING || this.scanState == STATE_PREPARING;
    }

    public String getCurrentScanPath() {
        return this.currentScanPath;
    }

    public JunkScanBase getResidueScanner() {
        return this.residueScanner;
    }

    public JunkScanBase getSystemCacheScanner() {
        return this.systemCacheScanner;
    }

    public JunkScanBase getRunningCacheScanner() {
        return this.runningCacheScanner;
    }

    public JunkScanBase getShortVideoScanner() {
        return this.shortVideoScanner;
    }

    public JunkScanBase getUselessPackageScanner() {
        return this.uselessPackageScanner;
    }

    public JunkScanBase getVideoScanner() {
        return this.videoScanner;
    }

    public boolean isSystemCacheDone() {
        return this.systemCacheDone;
    }

    public boolean isJunkCacheDone() {
        return this.junkCacheDone;
    }

    public boolean isResidueDone() {
        return this.residueDone;
    }

    public boolean isUselessPackageDone() {
        return this.uselessPackageDone;
    }

    public boolean isRunningCacheDone() {
        return this.runningCacheDone;
    }

    public boolean isShortVideoDone() {
        return this.shortVideoDone;
    }

    /**
     * Both 4 and 5 count as finished; a background run stays at 4, while a foreground run moves on
     * to 5.
     */
    public boolean isScanFinished() {
        return this.scanState == STATE_SCAN_DONE || this.scanState == STATE_FINISHED;
    }

    public boolean isIdle() {
        return this.scanState == 1;
    }

    public long getScanEndTime() {
        return this.scanEndTime;
    }

    /**
     * Callbacks run on whichever thread reaches the transition: startScan's caller for prepare,
     * busy and refused starts, and executor threads for progress and end events.
     */
    public interface ScanStatusListener {
        void onScanEnd(int state);

        void onScanPrepare();

        void onScanning(int state);

        void onBackGroundScanEnd();

        void onScanStartFailWhenOtherScanning();
    }
}
