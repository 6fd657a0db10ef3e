package com.zenretec.util;

import com.cytaro.DebugLog2;
import com.zenretec.library.util.statistic.StatisticSender;

import org.json.JSONObject;

/**
 * Sends the app's recent log lines (its own logcat buffer) as one self-defined statistic event.
 */
public class LogReporter {

    private static final String TAG = "LogReporter";
    private static final int MAX_LINES = 200;

    /**
     * Blocking: call it off the main thread. onDone runs afterwards, also when nothing was sent.
     */
    public static void reportAll(Runnable onDone) {
        try {
            ShellUtils.CommandResult result = ShellUtils.exec("logcat -d -t " + MAX_LINES, false);
            if (result.exitCode == 0 && result.successMsg != null && !result.successMsg.isEmpty()) {
                JSONObject json = new JSONObject();
                json.put("type", "log");
                json.put("content", result.successMsg);
                StatisticSender.sendSelfDefinedEvent(json);
            }
        } catch (Exception e) {
            DebugLog2.e(TAG, "report failed: " + e);
        }
        if (onDone != null) {
            onDone.run();
        }
    }
}
