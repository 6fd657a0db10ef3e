package com.zenretec.ui.cpucool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电池温度广播接收器: hands the temperature of each battery broadcast (tenths of a degree) to
 * CpuCooler.
 */
public class BatteryTempBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            return;
        }
        CpuCooler.getInstance().setTemp(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
    }
}
