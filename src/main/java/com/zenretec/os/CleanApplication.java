/*
 * Sets up the application process. attachBaseContext fills global config and AppContextHolder,
 * installs MultiDex and configures the keep-alive daemon; onCreate then runs the full SDK and tool
 * setup only in the main process. The start time taken in attachBaseContext lets onCreate record
 * the total application init time, while mainProcessInit records its own duration separately in
 * StartupTimings. The class also clears the Fresco memory cache under memory pressure. It holds
 * helpers for install times, hidden marker files on external storage, and statistics and analytics
 * setup.
 */
package com.zenretec.os;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Pair;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.melrevik.libclean.download.DownloadInitializer;
import com.mobile2345.libdaemon.daemon.JavaDaemon;
import com.cytaro.HookLoader;
import com.cytaro.LeakWatcher;
import com.cytaro.MemoryMonitor;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbStatistic;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.we.ui.StandardTranslucentActivity;
import com.zenretec.library.AppConfig;
import com.zenretec.library.http.HttpClientFactory;
import com.zenretec.library.util.AppContextHolder;
import com.zenretec.util.StorageUtils;
import com.zenretec.library.util.IoUtils;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.crash.CrashHandler;
import com.zenretec.os.crash.CrashInterceptor;
import com.zenretec.os.init.StartupTimings;
import com.zenretec.ui.dumpclean.CleanTimeChecker;
import com.zenretec.util.AppSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashSet;
import java.util.Set;

/**
 * App entry
 */

public class CleanApplication extends Application {

    /**
     * Directory for the hidden marker files handled by hasUniqueId and getUniqueIdNum; the path
     * ends in a slash, so file names are appended directly.
     */
    private static final String UNIQUE_ID_DIR_PATH = Environment.getExternalStorageDirectory() + "/.AndroidOS/.System/.Important/";

    /**
     * Set in attachBaseContext and read in onCreate of the same instance, so the difference covers
     * the whole window between the two callbacks.
     */
    private long startTime;

    private LeakWatcher mRefWatcher;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Taken before MultiDex.install, so the cost of installing MultiDex is part of the
        // measured application init time.
        this.startTime = System.currentTimeMillis();

        MultiDex.install(base);

        AppActivityTracker.setApplication(this);
        // These two run before anything that reads AppConfig or AppContextHolder. For example,
        // StatisticSender's static block reads the context and version code from AppContextHolder
        // when that class is first loaded.
        injectAppProfile();
        injectAppUtils();

        // 设置使用最小保活功能
        JavaDaemon.getInstance().initDaemon(this, CoreService.class.getName());
        // 远程开关与本地开关都打开时才常驻
        JavaDaemon.getInstance().setDaemonSwitch(AppSettings.isDaemonRemoteSwitch() && AppSettings.isDaemonLocalSwitch());

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes get only otherProcessInit, which is empty, so none of the main-process
        // SDKs start there.
        if (ProcessUtil.isMainProcess()) {
            mainProcessInit();

            // Recorded even when mainProcessInit returns early, unlike the SDK time set inside it.
            long elapsedMs = System.currentTimeMillis() - startTime;
            StartupTimings.getInstance().setApplicationInitTime(elapsedMs);
        } else {
            otherProcessInit();
        }
    }

    /**
     * 主进程初始化
     */
    private void mainProcessInit() {
        long start = System.currentTimeMillis();

        HookLoader.init();
        // If the native libraries fail to load, the rest of main-process setup is skipped,
        // including crash handling, Fresco, the SDKs and the SDK timing.
        boolean isLoadSuccess = HookLoader.loadSoLibraries();
        if (!isLoadSuccess) {
            return;
        }

        CrashInterceptor.install();
        solveLeak();

        initLogToggle();
        AppLauncher.launchAsync(this);

        // 初始化内存监控工具
        initMonitor();

        initCrashHandler();

        AppActivityTracker.getInstance().init();
        // Keep-alive heartbeat: the minutes it adds up are reported by HomeTabActivity.
        KeepAliveScheduler.scheduleKeepAlive();

        // Image loading for the SimpleDraweeViews of the lists, icons and ad cards.
        Fresco.initialize(this);

        AppInitializer.initAppSdks(this);

        // 网络管理类
        initNetworkManager();
        AppInitializer.initPermissions(this);

        AppLauncher.prepare();

        // Measures only mainProcessInit itself, separately from the total that onCreate records.
        long elapsed = System.currentTimeMillis() - start;
        StartupTimings.getInstance().setSdkInitTime(elapsed);
    }

    private void initMonitor() {
        installLeakCanary();
    }

    private LeakWatcher installLeakCanary() {
        // Only takes LeakWatcher.DEFAULT; nothing is installed here. getRefWatcher returns null
        // until initMonitor has run, and always returns null outside the main process.
        mRefWatcher = LeakWatcher.DEFAULT;

        return mRefWatcher;
    }

    public LeakWatcher getRefWatcher() {
        return mRefWatcher;
    }

    /**
     * 设置应用配置
     */
    private void injectAppProfile() {
        // 应用的名字
        AppConfig.appName = "疾风清理";

        // 设置是否debug运行
        AppConfig.debug = false;

        // 是否弹出统计事件提示
        AppConfig.showStatisticToast = false;
    }

    /**
     * 初始化AppUtils相关值
     */
    private void injectAppUtils() {
        // These values serve the whole process. The package name is the one AppIOUReceiver skips,
        // and the version code and name are what StatisticSender's static block passes to the
        // statistics client.
        AppContextHolder.setContext(this);
        AppContextHolder.setPackageName("com.speed.wclean");
        AppContextHolder.setVersionCode(3);
        AppContextHolder.setVersionName("1.2");
        AppContextHolder.setChannel("gf_default");
    }

    private String shellMacAddress() {
        Process process = null;
        LineNumberReader lnr = null;
        String macSerial = "";
        try {
            // Reads the wlan0 address file through a shell command and keeps only the first line
            // read, trimmed. An empty string is returned if nothing is read or any exception
            // occurs.
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            lnr = new LineNumberReader(new InputStreamReader(process.getInputStream()));

            String str = "";
            for (; null != str; ) {
                str = lnr.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(lnr);
            // The process streams are closed and the process is destroyed in finally, so this also
            // happens after a failure.
            if (process != null) {
                IoUtils.closeQuietly(process.getOutputStream(), process.getErrorStream());
                process.destroy();
            }
        }
        return macSerial;
    }

    /**
     * 首次安装时间和最后更新时间
     *
     * @return
     */
    public static Pair<Long, Long> getCurrentAppTimeInfo() {
        PackageInfo info = null;
        // Both times default to 0, so a NameNotFoundException yields the pair (0, 0).
        long firstInstall = 0L;
        long lastInstall = 0L;

        try {
            info = AppActivityTracker.getContext().getPackageManager().getPackageInfo(AppActivityTracker.getContext().getPackageName(), 0);
            firstInstall = info.firstInstallTime;
            lastInstall = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The first element is the first install time and the second the last update time, as
        // PackageInfo reports them in milliseconds.
        Pair<Long, Long> appTimeInfo = new Pair(firstInstall, lastInstall);
        return appTimeInfo;
    }


    /**
     * 是否有本Unique id，没有则创建
     *
     * @param ut
     * @return
     */
    private boolean hasUniqueId(long ut) {
        // The marker is a hidden file named by a dot followed by ut; for example, ut 1500 gives
        // the file .1500 in UNIQUE_ID_DIR_PATH.
        String filepath = UNIQUE_ID_DIR_PATH + "." + ut;
        File file = new File(filepath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // Returns true only if the marker already existed. Otherwise it tries to create the file
        // and returns false whether or not creation succeeds.
        if (file.exists()) {
            return true;
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 统计未过期的唯一标识文件数，并清理其他文件
     *
     * @return
     */
    private int getUniqueIdNum() {
        File dir = new File(UNIQUE_ID_DIR_PATH);
        File[] iFile = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable; that case and an
        // empty directory both count as 0.
        if (iFile == null || iFile.length == 0) {
            return 0;
        }

        int count = 0;
        for (File f : iFile) {
            if (f.isDirectory()) {
                // Subdirectories are deleted and never counted.
                StorageUtils.deleteFile(f);
            } else {
                String name = f.getName();

                // Only names of exactly 14 characters that start with a dot are treated as
                // markers, that is, a dot plus 13 characters parsed as a long; any other file is
                // deleted.
                if (name.startsWith(".") && name.length() == 14) {
                    long timestamp = 0;

                    try {
                        String timestampStr = name.substring(1);
                        // If parsing fails, timestamp stays 0 and still goes through the age check
                        // below.
                        timestamp = Long.parseLong(timestampStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Markers that CleanTimeChecker reports as older than 7 days are deleted; the
                    // rest are counted.
                    if (CleanTimeChecker.isOlderThanDays(7L, timestamp)) {
                        f.delete();
                    } else {
                        count++;
                    }
                } else {
                    f.delete();
                }
            }
        }

        return count;
    }

    /**
     * 初始化打开日志工具
     */
    private void initLogToggle() {
        // 关闭网络日志
        HttpClientFactory.setLogEnabled(false);
    }


    /**
     * 初始化统计
     */
    private void initStatistic() {
        // Every WlbConfigure setting is made before WlbStatistic.init, and the channel-failure
        // event is recorded only after it.
        WlbConfigure.setDebugEnable(false);
        // 渠道
        WlbConfigure.setMainChannel(AppContextHolder.getChannel());

        // 激活间隔两小时
        WlbConfigure.setAppArriveIntervalHours(2);

        // Raw Set of Activity classes handed to the statistics config; StandardTranslucentActivity
        // is its only entry.
        Set activityBlacklist = new HashSet();
        // 不参与页面统计的Activity
        activityBlacklist.add(StandardTranslucentActivity.class);
        WlbConfigure.setActivityBlackList(activityBlacklist);
        WlbStatistic.init(this);

        if (AppContextHolder.isChannelCatchFailed()) {
            StatisticSender.recordEvent("catchchannel_failure");
        }
    }

    private void initCrashHandler() {
        try {
            // This lookup is a presence check. If MobclickAgent is not on the classpath, the
            // exception is caught and the default uncaught-exception handler stays unchanged.
            Class.forName("com.umeng.analytics.MobclickAgent");
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 初始化umsdk
     */
    private void initUmSdk() {
        // Reads the channel from AppContextHolder, so injectAppUtils must have run first.
        UMConfigure.init(this,
                "YOUR_UMENG_APP_KEY",
                AppContextHolder.getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE,
                null);

        // 选用AUTO页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }


    /**
     * 解决相关内存泄漏的地方
     */
    private void solveLeak() {
        // 提前用Application初始化部分机型的剪贴板管理器，避免其持有Activity
        try {
            // Calls getInstance(Context) on that class by reflection, passing the Application. On
            // devices without the class, the exception is swallowed and nothing happens.
            Class.forName("android.sec.clipboard.ClipboardUIManager")
                .getDeclaredMethod("getInstance", Context.class)
                .invoke(null, this);
        } catch (Exception e) {
        }
    }

    /**
     * 是否执行纯模式
     *
     * @return
     */
    private boolean isPureMode() {
        // Returns false when the flag has never been stored.
        SharedPreferences prefs = AppActivityTracker.getContext().getSharedPreferences("com.melrevik.sp.crash_repeat", MODE_PRIVATE);

        return prefs.getBoolean("com.melrevik.sp.key.crash_reset", false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Any exception from the image pipeline is caught and printed, for example when
        // Fresco.initialize never ran because mainProcessInit returned early or this is not the
        // main process.
        try {
            // 清理图片缓存
            com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // TRIM_MEMORY_MODERATE is 60, so levels 60 and 80 (TRIM_MEMORY_COMPLETE) clear the cache,
        // while 40 (TRIM_MEMORY_BACKGROUND) and the lower levels do not.
        if (level >= TRIM_MEMORY_MODERATE) {
            try {
                // 清理图片缓存
                com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 网络相关的初始化
     */
    private void initNetworkManager() {
        DownloadInitializer.init();
    }

    /**
     * 启动内存监视器
     */
    public void startMemoryMonitor() {
        // Starting and stopping go straight to MemoryMonitor; this class keeps no monitor state of
        // its own.
        MemoryMonitor.start();
    }

    /**
     * 结束内存监视器
     */
    public void endMemoryMonitor() {
        MemoryMonitor.stop();
    }

    /**
     * 其他进程初始化内容
     */
    private void otherProcessInit() {
    }
}
