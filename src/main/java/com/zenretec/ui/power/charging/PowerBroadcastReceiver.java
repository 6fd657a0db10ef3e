/*
 * Turns system battery broadcasts into charging events. A plug-in starts
 * ChargingProtectionActivity once per connection, and the static isConnected flag remembers across
 * broadcasts whether a charger is attached. ModeHolder events are posted on the default EventBus:
 * mode 0 on connect, 1 on disconnect, and 2 with the battery percentage while the protection
 * activity runs.
 */
package com.zenretec.ui.power.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import com.cytaro.ModeHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统广播接收者
 */

public class PowerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it; it is set on connect or on a charging status
     * and cleared only on disconnect, which limits startIfAvailable to one call per connection.
     */
    public static boolean isConnected;

    /**
     * Starts at 0 for each receiver instance, so a first reading of 0 percent is never posted.
     */
    private int lastLevel;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((intent == null) || (context == null)) {
            return;
        }

        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)){
            //电量变化
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            int pluggedType = extras.getInt(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (pluggedType == BatteryManager.BATTERY_STATUS_CHARGING) {
                // The sticky broadcast replayed at registration is no plug-in: it only marks the
                // connection.
                if (!isConnected && !isInitialStickyBroadcast()){
                    ChargingProtectionActivity.startIfAvailable(context);
                }
                isConnected = true;
            }
            //更新当前电量
            if (!ChargingProtectionActivity.isAlreadyRunning()){
                return;
            }
            int currentLevel = extras.getInt(BatteryManager.EXTRA_LEVEL);
            int scale = extras.getInt(BatteryManager.EXTRA_SCALE);
            if (scale != 0){
                // The percentage is an integer and truncated: a level of 90 on a scale of 200
                // gives 45; a zero scale is skipped to avoid dividing by zero.
                int newLevel  = ( 100 * currentLevel ) / scale;
                // 2: 电量更新
                ModeHolder modeHolder = new ModeHolder(2);
                modeHolder.extra = newLevel;
                // Posts only when the percentage changes, so repeated broadcasts at the same level
                // send nothing.
                if (lastLevel != newLevel){
                    lastLevel = newLevel;
                    EventBus.getDefault().post(modeHolder);
                }
            }
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)){
            //接入充电器
            if (!isConnected){
                ChargingProtectionActivity.startIfAvailable(context);
            }
            isConnected = true;

            //正在充电状态
            EventBus.getDefault().post(new ModeHolder(0));

        }else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)){
            //拔出充电器
            isConnected = false;

            //未充电状态
            EventBus.getDefault().post(new ModeHolder(1));

        }
    }
}
