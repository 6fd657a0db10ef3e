/*
 * A process-wide singleton that scores speed from memory use and scores tidiness from recent
 * cleanups. getSpeedScore reads the probe only when the last check time is over a minute old.
 * requestScan sets that time and registers ResultHandler with the probe, and the handler clears
 * the pending flag when it receives message 3. getCleanupScore does not use this state and adds
 * bonuses to a base of 90.
 */
package com.zenretec.ui.home.speed;

import android.os.Handler;
import android.os.Message;

import com.cytaro.AppUtils;
import com.cytaro.MemoryProbe;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.ActivityUtils2;
import com.zenretec.util.AppSettings;

/**
 * 加速评分管理器。
 */
public class SpeedupScoreManager {

    /**
     * Made together with the instance through Handler's no-argument constructor, so it binds to
     * the Looper of whichever thread first calls getInstance.
     */
    private ResultHandler handler = new ResultHandler();


    private MemoryProbe monitor;
    /**
     * Starts at 0, so the first getSpeedScore always measures memory.
     */
    private long lastCheckTime;


    private static volatile SpeedupScoreManager instance;

    private SpeedupScoreManager() {

    }


    public static SpeedupScoreManager getInstance() {

        if (instance == null) {
            synchronized (SpeedupScoreManager.class) {
                if (instance == null) {
                    instance = new SpeedupScoreManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取加速评分
     */
    public int getSpeedScore() {

        long lastCheckTime = getLastCheckTime();
        long current = System.currentTimeMillis();
        int memoryPercent = 0;
        boolean visible = (current - lastCheckTime) > 60 * 1000;
        int score = 100;//满分
        if (visible) {
            memoryPercent = getMonitor().getMemoryUsage();
            // Each percent above 60 costs one point: 75 percent gives 85 and 100 percent gives 60,
            // while 60 or below keeps 100.
            if (memoryPercent > 60) {
                score = score - (memoryPercent - 60);
            }
        }

        return score;
    }

    private MemoryProbe getMonitor() {
        if (monitor == null) {
            monitor = new MemoryProbe(AppActivityTracker.getContext());
        }
        return monitor;
    }

    private boolean scanPending = false;

    /**
     * 发起内存检测，30秒内不重复发起。
     */
    public void requestScan() {
        // While a scan is registered and message 3 has not arrived, repeat calls do nothing, even
        // after 30 seconds have passed.
        if (scanPending) {
            return;
        }
        long current = System.currentTimeMillis();
        long lastCheckTime = getLastCheckTime();
        if ((current - lastCheckTime) >= 30 * 1000) {
            setLastCheckTime(System.currentTimeMillis());
            getMonitor().registerHandler(handler);
            scanPending = true;
        }

    }

    private void resetPending(Message msg) {
        scanPending = false;
    }

    /**
     * 获取清理评分
     */
    public int getCleanupScore() {
        long cleanFinishTime = AppSettings.getCleanFinishTime();
        long current = System.currentTimeMillis();
        int score = 0;
        // 4 * 3600 * 1000 is 14,400,000 ms, four hours, which fits in int.
        if (current - cleanFinishTime < 4 * 3600 * 1000) {//4小时内清理过，加4分
            score += 4;
        }

        //检测微信清理：未安装微信，或4小时内清理过，加3分
        long wechatCleanTime = AppSettings.getWechatCleanTime();
        if (!AppUtils.isAppInstalled("com.tencent.mm") || (current - wechatCleanTime) < 4 * 3600 * 1000) {
            score += 3;
        }

        if (ActivityUtils2.isAppForeground(AppActivityTracker.getContext())) {
            score += 3;
        }

        //加上基准分
        score += 90;

        return score;
    }


    private static class ResultHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 3 ends the pending scan; any other code leaves scanPending set.
            if (msg.what == 3) {
                SpeedupScoreManager.getInstance().resetPending(msg);
            }
        }
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public long getLastCheckTime() {
        return this.lastCheckTime;
    }
}
