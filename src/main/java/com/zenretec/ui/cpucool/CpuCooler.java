/*
 * Tracks the battery temperature and a five-minute cooling interval from one lazily created shared
 * instance. Creating that instance registers a receiver for battery and power broadcasts.
 * Temperatures arrive through setTemp in tenths of a degree and are stored as a float in degrees
 * for getTemp. The time of the last cool is kept in preferences: isCoolDue compares it with the
 * current time, and recordCoolTime writes the current time. randomRate is independent of this
 * state and returns a random float from 1 up to but not including 3.
 */
package com.zenretec.ui.cpucool;

import android.content.Intent;
import android.content.IntentFilter;

import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.PreferenceUtils;

import java.util.Random;

public class CpuCooler {

    /**
     * CPU 冷却时间间隔（毫秒）
     */
    private static final long COOL_INTERVAL_MS = 5 * 60 * 1000L;
    /**
     * 最后一次 CPU 冷却时间的缓存键
     */
    private static final String LAST_COOL_TIME_KEY = "key_last_cpu_cool_time";

    /**
     * 单例实例
     */
    private static volatile CpuCooler instance;

    /**
     * 电池温度广播接收器
     */
    private BatteryTempBroadcastReceiver batteryReceiver;
    /**
     * 当前电池温度
     */
    private float currentTemp;

    /**
     * 构造方法，注册电池广播接收器
     */
    private CpuCooler() {
        // Construction registers the receiver, so the first getInstance call needs
        // AppActivityTracker to supply a context. A failure there is caught and printed in
        // registerBatteryReceiver, and the instance is still created.
        registerBatteryReceiver();
    }

    /**
     * 获取 CpuCooler 单例实例
     *
     * @return CpuCooler 实例
     */
    public static CpuCooler getInstance() {
        // Double-checked locking: the outer check keeps later calls lock-free, and the inner check
        // stops two threads that both passed the outer check from constructing twice. Because the
        // field is volatile, other threads see the fully built instance.
        if (instance == null) {
            synchronized (CpuCooler.class) {
                if (instance == null) {
                    instance = new CpuCooler();
                }
            }
        }
        return instance;
    }

    /**
     * 注册电池广播接收器
     */
    public void registerBatteryReceiver() {
        // Each call builds a new receiver and overwrites batteryReceiver, which is the object
        // unregisterBatteryReceiver removes.
        batteryReceiver = new BatteryTempBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        try {
            AppActivityTracker.getContext().registerReceiver(batteryReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册电池广播接收器
     */
    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            AppActivityTracker.getContext().unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * 获取当前电池温度（保留一位小数）
     *
     * @return 当前电池温度
     */
    public float getTemp() {
        return currentTemp;
    }

    /**
     * 设置电池温度
     *
     * @param temp 电池温度（单位：0.1°C）
     */
    public void setTemp(int temp) {
        currentTemp = roundTemp(temp);
    }

    /**
     * 将电池温度四舍五入保留一位小数
     *
     * @param temp 电池温度（单位：0.1°C）
     * @return 保留一位小数的温度
     */
    private float roundTemp(int temp) {
        try {
            // The input is in tenths of a degree, so 253 becomes 25.3f, then 253 after rounding,
            // then 25.3f. The catch path returns -1 only if an exception is thrown.
            int roundedTemp = Math.round((temp / 10.0f) * 10); // Round to one decimal place
            return roundedTemp / 10.0f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 生成一个 1 到 3 之间（不含 3）的随机数
     *
     * @return 随机数
     */
    public float randomRate() {
        Random random = new Random();
        float decimalPart = random.nextFloat();
        // nextInt(2) + 1 is 1 or 2, and nextFloat adds a value in [0, 1), so the sum lies in [1,
        // 3); for example, 2 + 0.47 gives 2.47.
        int wholePart = random.nextInt(2) + 1; // Random whole number, 1 or 2
        return wholePart + decimalPart;
    }

    /**
     * 检查距离上次 CPU 冷却时间是否超过间隔
     *
     * @return 是否需要进行冷却
     */
    public boolean isCoolDue() {
        // When nothing is stored yet, the default of 0 makes the difference very large, so the
        // first check always reports due. Otherwise at least 300,000 ms (five minutes) must have
        // passed since recordCoolTime.
        long lastCoolTime = PreferenceUtils.getLongPref(LAST_COOL_TIME_KEY, 0L);
        long currentTime = System.currentTimeMillis();
        return currentTime - lastCoolTime >= COOL_INTERVAL_MS;
    }

    /**
     * 记录当前时间作为最后一次 CPU 冷却时间
     */
    public void recordCoolTime() {
        // After this write, isCoolDue returns false until five more minutes of wall-clock time
        // pass.
        PreferenceUtils.setLongPref(LAST_COOL_TIME_KEY, System.currentTimeMillis());
    }
}
