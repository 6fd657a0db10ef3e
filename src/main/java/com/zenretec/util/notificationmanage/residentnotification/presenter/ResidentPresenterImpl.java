/*
 * Keeps the resident notification in step with settings and device state. Most update methods
 * first check the settings switch, write into the shared resident model, then pass the whole model
 * through ResidentViewData.bindModel to the matching view call. refreshData recomputes colors,
 * icons, memory percent and rubbish text, and starts a Timer that re-reads the memory percent
 * every minute. On unlock, maybeShowNotification weighs the configured hour and interval, the last
 * clean, speed-up and virus-kill times, and disk usage to pick a cause for view.showNotification.
 */
package com.zenretec.util.notificationmanage.residentnotification.presenter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.cytaro.MemoryProbe;
import com.cytaro.ResidentViewData;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.CleanSettings;
import com.zenretec.ui.dumpclean.SizeFormatter;
import com.zenretec.util.AppSettings;
import com.zenretec.util.CollectionUtils;
import com.zenretec.util.notificationmanage.NotificationHelper;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory;
import com.zenretec.util.notificationmanage.residentnotification.model.ResidentModel;
import com.zenretec.util.notificationmanage.residentnotification.settings.model.SettingsModel;
import com.zenretec.util.notificationmanage.residentnotification.view.ResidentView;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 表示层实现
 */

public class ResidentPresenterImpl implements ResidentPresenter {

    /**
     * The memory task first runs 10 s after scheduling, then every 60 s.
     */
    private static final int INITIAL_DELAY_MS = 10 * 1000;          // 10s
    private static final int UPDATE_PERIOD_MS = 60 * 1000;         // 一分钟
    /**
     * May be null; each use checks it before calling the view.
     */
    @SuppressLint("CONTEXT_LEAK")
    private ResidentView view;
    private SettingsModel settingsModel;
    /**
     * The shared singleton from ModelFactory, so values written here are also seen by other
     * holders of the resident model.
     */
    private ResidentModel residentModel;
    private ResidentViewData viewDataBuilder;
    private TimerTask memoryTimerTask;
    /**
     * Created once and reused; each schedule replaces only the task.
     */
    private Timer memoryTimer;

    ResidentPresenterImpl(ResidentView view) {
        this.view = view;
        this.settingsModel = ModelFactory.getSettingsModel();
        this.residentModel = ModelFactory.getResidentModel();
        this.viewDataBuilder = new ResidentViewData();
    }

    /**
     * 更新内存的百分比
     */
    @Override
    public void updateMemoryPercent(int percent) {
        // With the switch off, the percent is not stored in the model either.
        boolean isOn = settingsModel.getSettingsSwitchStatus();

        if (!isOn)
            return;

        //设置内存的比例
        residentModel.setMemoryPercent(percent);

        if (view != null) {
            // bindModel turns the whole model, not just the percent, into the view data.
            view.updateMemoryPercent(viewDataBuilder.bindModel(residentModel));
        }
    }

    //更新菜单按钮红点的状态
    @Override
    public void updateRedPoint() {
        boolean isOn = settingsModel.getSettingsSwitchStatus();

        if (!isOn)
            return;

        if (view != null) {
            view.updateRedPoint(viewDataBuilder.bindModel(residentModel));
        }
    }

    @Override
    public void removeRedPoint() {
        // Runs regardless of the switch: it persists the click time and zeroes the upgrade count
        // before redrawing.
        residentModel.setTipsClickTime(System.currentTimeMillis()); //记录当前时间戳
        residentModel.setUpgradeCount(0); //清空更新数

        if (view != null) {
            view.updateRedPoint(viewDataBuilder.bindModel(residentModel));
        }
    }

    @Override
    public void updateSkinStyle() {
        boolean isOn = settingsModel.getSettingsSwitchStatus();

        if (view == null || !isOn)
            return;

        //根据背景更新图标的样式、文本大小
        applyTextAndSkinColors();

        view.showResidentView(viewDataBuilder.bindModel(residentModel));
    }

    @Override
    public void updateIconStyle() {
        boolean isOn = settingsModel.getSettingsSwitchStatus();

        if (view == null || !isOn)
            return;

        // Captured before applyTextAndSkinColors, which installs a fresh array whenever all six
        // icon ids resolve.
        int[] oldIconRes = null;
        if (residentModel != null) {
            oldIconRes = residentModel.getIconResIds();
        }
        //应用背景、文本
        applyTextAndSkinColors();

        //只有新旧图标都存在且完全相同时才不刷新
        boolean iconNeedFresh = true;
        // Example: if old and new are both [a,b,c,d,e,f], the redraw is skipped; one differing id,
        // differing lengths or either array empty causes a redraw. A style outside 0 to 2 leaves
        // the array unchanged, so the redraw is skipped.
        if (residentModel != null && !CollectionUtils.isEmpty(residentModel.getIconResIds()) &&
                !CollectionUtils.isEmpty(oldIconRes)) {
            int[] newIconRes = residentModel.getIconResIds();
            if (newIconRes.length == oldIconRes.length) {
                iconNeedFresh = false;
                for (int i = 0; i < newIconRes.length; i++) {
                    if (newIconRes[i] != oldIconRes[i]) {
                        iconNeedFresh = true;
                        break;
                    }
                }
            }
        }

        if (iconNeedFresh) {
            view.showResidentView(viewDataBuilder.bindModel(residentModel));
        }
    }

    @Override
    public void updateResidentView() {
        if (view == null)
            return;

        boolean isOn = settingsModel.getSettingsSwitchStatus();

        if (!isOn)
            return;

        //刷新状态
        refreshData();

        // refreshData also restarts the memory timer, so each switched-on showResidentView call
        // reschedules it.
        view.showResidentView(viewDataBuilder.bindModel(residentModel));
    }

    //刷新数据
    private void refreshData() {
        //加载图标，并且加载样式颜色
        applyTextAndSkinColors();
        //读取内存情况、比例，并更新缓存
        int percent = readMemoryPercent();
        // Writes only when the reading changed.
        if (residentModel.getMemoryPercent() != percent) {
            residentModel.setMemoryPercent(percent);
        }

        long previousScanSize = CleanSettings.getPreviousScanSize(AppActivityTracker.getContext(), 0);
        // Only a previous scan above the minimum size from AppSettings replaces the rubbish text.
        // The new text is the formatted size plus 垃圾, and setRubbishSize turns it red; otherwise
        // the current text and color stay.
        if (previousScanSize > AppSettings.getCleanNotifyMinSizeBytes()) {
            residentModel.setRubbishSize(SizeFormatter.formatSize(previousScanSize) + "垃圾");
        }
        //开启定时任务刷新内存信息
        scheduleMemoryUpdates();
    }

    @Override
    public void showResidentView() {
        if (view == null)
            return;

        boolean isOn = settingsModel.getSettingsSwitchStatus();

        if (!isOn) {
            // Switching off cancels the periodic task; the Timer thread is kept for a later
            // schedule.
            if (memoryTimerTask != null) {
                memoryTimerTask.cancel();
                memoryTimerTask = null;
            }

            view.hideResidentView();
        } else {
            updateResidentView();
        }
    }

    @Override
    public void updateRubbishSize(String rubbishSize) {
        boolean isOn = settingsModel.getSettingsSwitchStatus();

        // Empty text or a switched-off notification is ignored without touching the model.
        if (TextUtils.isEmpty(rubbishSize) || !isOn) {
            return;
        }

        residentModel.setRubbishSize(rubbishSize);
        if (view != null) {
            view.updateRubbishInfo(viewDataBuilder.bindModel(residentModel));
        }
    }

    @Override
    public void resetRubbishSize() {
        // Nothing is redrawn when the model could not load its default text.
        if (!residentModel.resetRubbishSize()) {
            return;
        }

        if (view != null) {
            view.updateRubbishInfo(viewDataBuilder.bindModel(residentModel));
        }
    }

    @Override
    public void onScreenOn() {
        //没有推送通知缓存，直接返回
        if (TextUtils.isEmpty(AppSettings.getPushNotificationCache())) {
            return;
        }
    }

    //手机解锁“滑动解锁”
    @Override
    public void onUserPresent() {
        maybeShowNotification();
    }

    private void scheduleMemoryUpdates() {
        // Cancelling the old task first keeps a single periodic task alive even when refreshData
        // runs repeatedly.
        if (memoryTimerTask != null) {
            memoryTimerTask.cancel();
            memoryTimerTask = null;
        }

        memoryTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer thread. The catch matters because an uncaught exception
                    // ends a Timer's thread and cancels all its later tasks.
                    updateMemoryPercent(readMemoryPercent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        //开启一个Timer，只建一次
        if (memoryTimer == null) {
            // A daemon thread, which does not hold the JVM open.
            memoryTimer = new Timer("resident-memory", true);
        }
        memoryTimer.schedule(memoryTimerTask, INITIAL_DELAY_MS, UPDATE_PERIOD_MS);
    }

    //更新内存信息，返回百分比
    private int readMemoryPercent() {
        return new MemoryProbe(AppActivityTracker.getContext()).getMemoryPercent();
    }

    //应用背景、文字的颜色
    private void applyTextAndSkinColors() {
        //获取设置的样式
        int style = settingsModel.getSettingsStyle();
        //获取res资源
        Resources res = AppActivityTracker.getContext().getResources();
        // Style 0 follows the notification bar's colors, 1 is a white background and 2 a black
        // one; other values leave colors and icons as they were.
        switch (style) {
            //默认：跟随通知栏颜色
            case 0:
                //文字颜色（白色）
                int fgColor = res.getColor(android.R.color.white);
                //背景色（透明）
                int bgColor = res.getColor(android.R.color.transparent);
                //应用图标的样式
                applyIconStyle(2);
                //获取通知栏辅助类的实例
                NotificationHelper notificationHelper = NotificationHelper.getInstance(AppActivityTracker.getContext());
                //获取通知栏的颜色样式
                int notifyColor = notificationHelper.getTitleColor();
                //获取到了通知栏标题颜色
                if (notifyColor != 0) {
                    // A title color of 0 means none was found, which keeps white text, a
                    // transparent background and style 2 icons. When a color is found and the
                    // bar's background is not light, icons switch to style 1 on a white
                    // background.
                    fgColor = notifyColor;
                    if (!notificationHelper.isLightBackground()) {
                        applyIconStyle(1);
                        bgColor = Color.WHITE;// 白色背景
                    }
                }
                //设置文字颜色
                residentModel.setTextColor(fgColor);
                //设置背景色
                residentModel.setSkinColor(bgColor);
                break;
            //白底样式
            case 1:
                residentModel.setTextColor(res.getColor(R.color.main_text_color));
                residentModel.setSkinColor(res.getColor(android.R.color.white));
                applyIconStyle(1);
                break;
            //黑底样式
            case 2:
                residentModel.setTextColor(res.getColor(android.R.color.white));
                residentModel.setSkinColor(res.getColor(android.R.color.black));
                applyIconStyle(2);
                break;
        }
    }

    //应用图标样式，只有第一个超过48小时未使用的功能显示提醒图标
    private void applyIconStyle(int iconStyle) {
        //48小时的毫秒数
        final long TIME_LEN = TimeUnit.HOURS.toMillis(48);
        //当前系统的时间
        long curTime = System.currentTimeMillis();
        //是否已有图标超过48小时
        boolean moreThan48Hour;
        //定义齿轮的icon
        int iconSetting = 0, iconQllj, iconCpuJw, iconSjjs,
                iconCqsd, iconWxzq;
        // Both styles check the entry times from getCleanPageEnterTime,
        // getWechatCleanPageEnterTime, getSpeedOnPageEnterTime, getSuperPowerPageEnterTime and
        // getCpuCleanPageEnterTime in that order. Only the first one whose absolute distance from
        // now is at least 48 hours gets its _2 drawable. Example: clean page 1 h ago, WeChat page
        // 50 h ago, speed page 60 h ago means only the wxzq icon uses _2.
        switch (iconStyle) {
            case 1:
                iconSetting = R.drawable.icon_setting_dark;
                moreThan48Hour = Math.abs(curTime
                        - AppSettings.getCleanPageEnterTime()) >= TIME_LEN;
                if (moreThan48Hour) {
                    iconQllj = R.drawable.noticebar_qllj_white_2;
                } else {
                    iconQllj = R.drawable.noticebar_qllj_white;
                }

                if (!moreThan48Hour && Math.abs(curTime
                        - AppSettings.getWechatCleanPageEnterTime()) >= TIME_LEN) {
                    moreThan48Hour = true;
                    iconWxzq = R.drawable.noticebar_wxzq_white_2;
                } else {
                    iconWxzq = R.drawable.noticebar_wxzq_white;
                }

                if (!moreThan48Hour && Math.abs(curTime
                        - AppSettings.getSpeedOnPageEnterTime()) >= TIME_LEN) {
                    moreThan48Hour = true;
                    iconSjjs = R.drawable.noticebar_sjjs01_white_2;
                } else {
                    iconSjjs = R.drawable.noticebar_sjjs01_white;
                }

                if (!moreThan48Hour && Math.abs(curTime
                        - AppSettings.getSuperPowerPageEnterTime()) >= TIME_LEN) {
                    moreThan48Hour = true;
                    iconCqsd = R.drawable.noticebar_cqsd_white_2;
                } else {
                    iconCqsd = R.drawable.noticebar_cqsd_white;
                }

                if (!moreThan48Hour && Math.abs(curTime
                        - AppSettings.getCpuCleanPageEnterTime()) >= TIME_LEN) {
                    iconCpuJw = R.drawable.noticebar_cpujw_white_2;
                } else {
                    iconCpuJw = R.drawable.noticebar_cpujw_white;
                }
                break;
            case 2:
                iconSetting = R.drawable.icon_setting_light;
                moreThan48Hour = Math.abs(curTime
                        - AppSettings.getCleanPageEnterTime()) >= TIME_LEN;
                if (moreThan48Hour) {
                    iconQllj = R.drawable.noticebar_qllj_black_2;
                } else {
                    iconQllj = R.drawable.noticebar_qllj_black;
                }

                if (!moreThan48Hour && Math.abs(curTime
                        - AppSettings.getWechatCleanPageEnterTime()) >= TIME_LEN) {
                    moreThan48Hour = true;
                    iconWxzq = R.drawable.noticebar_wxzq_black_2;
                } else {
                    iconWxzq = R.drawable.noticebar_wxzq_black;
                }

                if (!moreThan48Hour && Math.abs(curTime
                        - AppSettings.getSpeedOnPageEnterTime()) >= TIME_LEN) {
                    moreThan48Hour = true;
                    iconSjjs = R.drawable.noticebar_sjjs01_black_2;
                } else {
                    iconSjjs = R.drawable.noticebar_sjjs01_black;
                }

                if (!moreThan48Hour && Math.abs(curTime
                        - AppSettings.getSuperPowerPageEnterTime()) >= TIME_LEN) {
                    moreThan48Hour = true;
                    iconCqsd = R.drawable.noticebar_cqsd_black_2;
                } else {
                    iconCqsd = R.drawable.noticebar_cqsd_black;
                }

                if (!moreThan48Hour && Math.abs(curTime
                        - AppSettings.getCpuCleanPageEnterTime()) >= TIME_LEN) {
                    iconCpuJw = R.drawable.noticebar_cpujw_black_2;
                } else {
                    iconCpuJw = R.drawable.noticebar_cpujw_black;
                }
                break;
            default:
                // Zero ids make the check below fail, so the model keeps its previous icons.
                iconQllj = iconCpuJw = iconSjjs
                        = iconCqsd = iconWxzq = 0;
                break;
        }

        if (iconQllj != 0 && iconCpuJw != 0
                && iconSjjs != 0 && iconCqsd != 0
                && iconWxzq != 0 && iconSetting != 0) {
            // The stored order (qllj, cpujw, sjjs, cqsd, wxzq, setting) differs from the checking
            // order above.
            residentModel.setIconResIds(new int[]{
                    iconQllj,
                    iconCpuJw,
                    iconSjjs,
                    iconCqsd,
                    iconWxzq,
                    iconSetting
            });
        }
    }

    /**
     * Called on user present. Shows a notification only from the target hour on, and at most once
     * per configured number of hours.
     */
    private void maybeShowNotification() {
        if (view == null)
            return;

        long curTime = System.currentTimeMillis();

        int targetDate = AppSettings.getNotificationTime();
        int targetInterval = AppSettings.getNotificationInterval();

        // AppSettings.getNotificationTime is an hour of the day (default 12), so the hour is compared.
        int curDate = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // An hour setting of 0 turns the notification off.
        if (targetDate == 0) {
            return;
        }
        //超过目标时间、解锁时候，才满足显示的条件
        if (curDate < targetDate) {
            // Example: with target 12, an unlock at 9:40 returns here and one at 14:05 goes on.
            return;
        }
        //距上次显示未超过间隔小时数，则不显示
        if ((curTime - AppSettings.getScreenOnNotificationTime()) < targetInterval * 60 * 60 * 1000L) {
            // The interval in hours becomes millis, with 24 giving 86,400,000; the final 1000L
            // makes that multiplication long.
            return;
        }
        // Checks run in priority order: never cleaned, never sped up, never virus-killed, then
        // clean or speed-up older than 3 days, then a data disk at least 80% full. The first match
        // sets the cause, which otherwise stays 0.
        int cause = 0;

        long lastCleanTime = AppSettings.getCleanFinishTime();
        long lastSpeedupTime = AppSettings.getSpeedUpFinishTime();
        long lastVirusTime = AppSettings.getVirusKillFinishTime();
        if (lastCleanTime == 0) {
            cause = 257;
        } else if (lastSpeedupTime == 0) {
            cause = 259;
        } else if (lastVirusTime == 0) {
            cause = 261;
        } else {
            long threeDayTime = TimeUnit.DAYS.toMillis(3);
            long timePass1 = curTime - lastCleanTime;
            long timePass2 = curTime - lastSpeedupTime;
            if (timePass1 > threeDayTime) {
                cause = 258;
            } else if (timePass2 > threeDayTime) {
                cause = 260;
            } else {
                if (getDiskUsageRatio() >= 0.8f) {
                    cause = 262;
                }
            }
        }

        // The view is called even when the cause is still 0.
        view.showNotification(cause);
    }

    private float getDiskUsageRatio() {
        // Gives the used fraction of the data partition from StatFs block counts. For example, 200
        // available blocks out of 1000 gives 0.8, which is enough for the disk cause. A zero block
        // count or any error yields 0.
        try {
            File data = Environment.getDataDirectory();
            StatFs sf = new StatFs(data.getPath());
            float availableBlocks = sf.getAvailableBlocks();
            float totalBlocks = sf.getBlockCount();
            if (totalBlocks != 0) {
                float restratio = availableBlocks / totalBlocks;
                if (restratio > 1 && restratio < 0) {
                    restratio = 1;
                }
                return 1 - restratio;
            }
            return 0.0f;
        } catch (Throwable e) {

        }
        return 0.0f;

    }

}
