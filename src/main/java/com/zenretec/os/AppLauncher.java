/*
 * Moves non-critical launch work onto a background thread. launchAsync posts one task that, while
 * holding the AppLauncher class lock, names the thread and runs LaunchInitializer, EnvSwitcher and
 * the launch task list, which sets up the feedback SDK. After releasing the lock the task tries to
 * stop the finalizer watchdog through reflection. prepare is synchronized on the same class lock,
 * so a call to it waits while these launch steps run.
 */
package com.zenretec.os;

import android.app.Application;

import com.mobile2345.env.EnvSwitcher;
import com.cytaro.BackgroundExecutor;
import com.cytaro.LaunchInitializer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 启动任务调度：把非关键路径的初始化工作放到后台线程里执行。
 */
public class AppLauncher {

    private static final String logTag = "Magician.MALike";

    /** prepare 钩子，目前为空 */
    public static synchronized void prepare() {}

    /** 在后台线程执行启动任务 */
    public static void launchAsync(final Application application) {
        BackgroundExecutor.execute(new Runnable() {
            @Override public void run() {
                synchronized (AppLauncher.class) {
                    // The name is never reset, so it stays on the executor thread after this task
                    // ends.
                    Thread.currentThread().setName("app-async-launcher");
                    LaunchInitializer.init();
                    EnvSwitcher.init(AppActivityTracker.getContext());
                    AppLauncher.runLaunchTasks();
                }
                // Runs outside the lock, so prepare can proceed before the watchdog step is done.
                AppLauncher.stopWatchdogAfterLaunch(application);
            }
        });
    }

    /** 启动任务表 */
    static void runLaunchTasks() {
        initFeedback();
    }

    private static void initFeedback() {
        com.feedback2345.sdk.O000000o.O000000o()
                .O000000o("YOUR_FEEDBACK_APP_ID", "YOUR_FEEDBACK_APP_KEY");
    }

    private static void stopWatchdogAfterLaunch(Application application) {
        stopFinalizerWatchdog();
    }

    /** 通过反射关闭 FinalizerWatchdogDaemon 线程 */
    private static void stopFinalizerWatchdog() {
        // Reads the static INSTANCE, then first nulls the thread field declared on its superclass;
        // if that throws, it invokes the superclass stop method instead. A null superclass returns
        // quietly, and other failures are printed and swallowed.
        try {
            // This class name is runtime-internal, so on runtimes without it forName throws and
            // only the outer catch prints the error.
            Class daemonsClazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceField = daemonsClazz.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object instance = instanceField.get(null);
            try {
                Class superClazz = daemonsClazz.getSuperclass();
                if (superClazz == null) return;
                Field field = superClazz.getDeclaredField("thread");
                field.setAccessible(true);
                field.set(instance, null);
            } catch (Throwable t) {
                t.printStackTrace();
                try {
                    Class superClazz = daemonsClazz.getSuperclass();
                    if (superClazz == null) return;
                    Method stopMethod = superClazz.getDeclaredMethod("stop");
                    stopMethod.setAccessible(true);
                    stopMethod.invoke(instance);
                } catch (Throwable ignored) {
                    t.printStackTrace();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void onLaunched(Application application) {}
}
