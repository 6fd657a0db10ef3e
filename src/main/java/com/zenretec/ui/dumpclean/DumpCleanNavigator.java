/*
 * Static entry points that open the cleaner's screens from a Context, each returning silently when
 * its Context is null. Several screens share one activity and are told apart by intent action:
 * ClassifyActivity serves video and APK lists, and TencentCleanActivity serves WeChat and QQ. The
 * SilverActivity starters call DumpCleanHelper.startClean(null) after launching, except when
 * startSilverActivityFromActivity finds a clean already under way with something selected.
 */
package com.zenretec.ui.dumpclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melrevik.libclean.ScanHelp;
import com.zenretec.ui.cpucool.CpuCoolActivity;
import com.zenretec.ui.cpucool.CpuCooler;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.manager.InstallManagerActivity;
import com.zenretec.ui.power.PowerSavingActivity;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.virusclean.VirusCleanActivity;
import com.zenretec.util.ActivityUtils2;

public class DumpCleanNavigator {
    /**
     * Plain launch with no from extra, unlike the other two SilverActivity starters, which put
     * from=2.
     */
    public static void startSilverActivity(final Context context) {
        if (context == null) {
            return;
        }

        context.startActivity(new Intent(context, SilverActivity.class));
        DumpCleanHelper.startClean(null);
    }

    /**
     * Reuses the caller's intent: setClass replaces any component it named and adds from=2, so the
     * caller's object is changed too.
     */
    public static void startSilverActivityWithIntent(final Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        intent.setClass(context, SilverActivity.class).putExtra("from", 2);
        context.startActivity(intent);
        DumpCleanHelper.startClean(null);
    }

    /**
     * 启动图片清理
     */
    public static void startPicClean(final Context context) {
        if (context == null) {
            return;
        }

        context.startActivity(new Intent(context, PicCleanActivity.class));
    }

    /**
     * 显示视频清理
     */
    public static void startVideoClean(final Context context) {
        if (context == null) {
            return;
        }

        // The action string tells ClassifyActivity which list to show; startApkClean opens the
        // same activity with show_apk_files.
        Intent intent = new Intent(context, ClassifyActivity.class);
        intent.setAction("show_video_clean");

        context.startActivity(intent);
    }

    /**
     * Does nothing unless the context is an Activity, since ActivityUtils2.open takes one.
     */
    public static void openWithActivityHelper(Context context) {
        if (context instanceof Activity) {
            ActivityUtils2.open((Activity) context);
        }
    }

    public static void startApkClean(final Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ClassifyActivity.class);
        intent.setAction("show_apk_files");
        context.startActivity(intent);
    }

    public static void startWechatClean(final Context context) {
        if (context == null) {
            return;
        }

        // clean_wechat here and clean_qq below select the target app inside the one
        // TencentCleanActivity.
        Intent intent = new Intent(context, TencentCleanActivity.class);
        intent.setAction("clean_wechat");
        context.startActivity(intent);
    }

    public static void startQqClean(final Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, TencentCleanActivity.class);
        intent.setAction("clean_qq");
        context.startActivity(intent);
    }

    public static void startCpuCool(final Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CpuCoolActivity.class);
        // The value from CpuCooler.randomRate is sent under key_cut_down_temp for the opened
        // screen to read.
        intent.putExtra("key_cut_down_temp", CpuCooler.getInstance().randomRate());
        context.startActivity(intent);
    }

    public static void startPowerSaving(final Context context) {
        if (context == null) {
            return;
        }

        context.startActivity(new Intent(context, PowerSavingActivity.class));
    }

    public static void startSpeedup(final Context context) {
        if (context == null) {
            return;
        }

        Intent mIntent = new Intent(context, SpeedupActivity.class);
        context.startActivity(mIntent);
    }

    public static void startVirusClean(final Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, VirusCleanActivity.class);
        context.startActivity(intent);
    }
    /**
     * With cleaning in progress and something selected, SilverActivity opens on its start-clean
     * state and no scan is started; otherwise it opens with from=2 and the open is
     * reported.
     */
    public static void startSilverActivityFromActivity(Activity activity) {
        if (activity == null) return;
        final ScanHelp mScanHelp = ScanHelp.getInstance();
        // When ScanHelp.getInstance returns null, nothing is opened and no clean starts.
        if (mScanHelp != null) {
            final Intent intent = new Intent(activity, SilverActivity.class);
            // CLEAR_TOP finishes the activities above an existing SilverActivity in the task
            // instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (mScanHelp.isCleaning() && mScanHelp.getSelectedSize() > 0) {
                intent.putExtra("key_show_start_clean", true);
                activity.startActivity(intent);
            } else {
                intent.putExtra("from", 2);
                activity.startActivity(intent);
                DumpCleanHelper.startClean(null);
            }
        }
    }
    public static void startAppManager(final Context context) {
        if (context == null) {
            return;
        }

        context.startActivity(new Intent(context, InstallManagerActivity.class));
    }

    public static void goHome(Context context){
        if(context == null) return;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets this launch work from a non-Activity context such as a service or the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
