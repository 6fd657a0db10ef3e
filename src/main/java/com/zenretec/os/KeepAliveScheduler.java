/*
 * Keeps a keep-alive minute count in preferences. scheduleKeepAlive starts a self-rescheduling
 * task through BackgroundExecutor, and reportStaleKeepAlive sends that count as an event and
 * clears it once the stored last time is more than one interval old. Both methods share the two
 * preference keys.
 */
package com.zenretec.os;

import com.cytaro.BackgroundExecutor;
import com.cytaro.KeepAliveEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 保活心跳调度器，在后台线程上定时调度。
 */
public class KeepAliveScheduler {

    private static final String keepLiveTimeKey = "key_keeplive_time";
    private static final String lastSendTimeKey  = "key_last_send_time";

    /** 间隔 ms (10 分钟一心跳) */
    private static final long intervalMillis = 600_000L;

    /** 启动心跳：每 10 分钟向 EventBus 投递 KeepAliveEvent，并把累计时长（分钟）写入 SP */
    public static void scheduleKeepAlive() {
        postDelayed(new Runnable() {
            @Override public void run() {
                EventBus.getDefault().post(new KeepAliveEvent());
                PreferenceUtils.putLong(keepLiveTimeKey,
                        PreferenceUtils.getLong(keepLiveTimeKey, 0L) + 10L);
                // Re-posts the same Runnable on every run, so the loop never ends, and each extra
                // call to scheduleKeepAlive starts another loop that also adds 10.
                postDelayed(this);
            }
        });
    }

    /** 距上次记录超过 10 分钟时，把累计保活时长打到统计并清零；总是把当前时间存到 SP */
    public static void reportStaleKeepAlive() {
        long lastSentTime = PreferenceUtils.getLong(lastSendTimeKey, 0L);
        // A stored time of 0, as on first run, skips reporting. Example: a last time 11 minutes
        // ago gives 660000 > 600000, so keeplive_N is sent with the stored count.
        if (lastSentTime > 0L && System.currentTimeMillis() - lastSentTime > intervalMillis) {
            StatisticSender.sendEvent("keeplive_" + PreferenceUtils.getLong(keepLiveTimeKey, 0L));
            PreferenceUtils.remove(keepLiveTimeKey);
        }
        PreferenceUtils.putLong(lastSendTimeKey, System.currentTimeMillis());
    }

    private static void postDelayed(Runnable runnable) {
        if (runnable == null) return;
        BackgroundExecutor.executeDelayed(runnable, intervalMillis);
    }
}
