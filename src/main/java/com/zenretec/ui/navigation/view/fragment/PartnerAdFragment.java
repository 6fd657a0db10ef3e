/*
 * Serves as the base for splash-ad fragments. It inflates the layout, picks the skip view from a
 * setting, reads the timeout and display duration, starts a timeout timer and then asks the
 * subclass to load the ad. The page ends in one of two ways. finishAd handles timeout or failure
 * and posts an EventBus StringHolder. requestPageClose handles a skip click, the end of the
 * countdown or a second resume, and calls the activity's NavigationListener. The pageClosed flag
 * makes only the first of these act. The timeout timer runs until the first ad tick, when
 * resetCountdown replaces it with the skip countdown.
 */
package com.zenretec.ui.navigation.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytaro.BackgroundExecutor;
import com.cytaro.StringHolder;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.os.init.StartupTimings;
import com.zenretec.ui.navigation.NavigationListener;
import com.zenretec.ui.navigation.view.widget.CountDownView;
import com.zenretec.ui.navigation.view.widget.CountView;
import com.zenretec.ui.navigation.view.widget.OnCountTimeChangeListener;
import com.zenretec.util.AppSettings;
import com.zenretec.util.PreferenceUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public abstract class PartnerAdFragment extends BaseFragment {

    /**
     * Key 0 selects a 4000 ms timeout and the "key_display" preference; any other key selects 1000
     * ms and "key_display_other".
     */
    public static final int NAVIGATION_MAIN = 0;// 闪屏启动
    public static final int NAVIGATION_OTHER = 1;

    // 闪屏广告展示容器
    public FrameLayout splashContainer;

    // 跳过闪屏操作展示
    public CountView skipButton;

    /**
     * Stays null if the activity does not implement the interface; requestPageClose then only
     * stops the timers.
     */
    private NavigationListener navigationListener;

    // 闪屏广告 超时计时器
    private Timer timer;

    //广告页的最长显示时间（毫秒）
    private long displayDuration;

    // 闪屏广告请求超时时间
    protected int timeoutMillis;

    // 闪屏广告创建的时间点
    private long viewCreateTime;

    // 界面是否已显示
    private boolean resumed = false;

    // 闪屏请求是否超时了
    protected boolean timeoutReached = false;

    /**
     * Starts true and is set false only in stopTimer, never back, so each fragment gets a single
     * timeout window.
     */
    private AtomicBoolean timerActive = new AtomicBoolean(true);

    // 闪屏广告页是否已关闭
    private boolean pageClosed = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationListener) {
            navigationListener = (NavigationListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        viewCreateTime = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_splash_ad_sdk, container, false);
        splashContainer = (FrameLayout) view.findViewById(R.id.splash_container);
        // The value 1 selects the bottom-right CountView; any other value selects the
        // CountDownView.
        if (AppSettings.getOpenScreenAdCloseBtnPos() == 1) {
            skipButton = (CountView) view.findViewById(R.id.btn_skip_right_bottom);
        } else {
            skipButton = (CountDownView) view.findViewById(R.id.btn_skip);
        }
        skipButton.canShow();
        // The skip view stays hidden until startCountDown enables it once the ad starts ticking.
        skipButton.setCanDisplay(false);
        skipButton.setCountDownFinishListener(new OnCountTimeChangeListener() {
            @Override
            public void countDownFinished() {
                // Goes through handleResume, so the end of the countdown closes the page only when
                // it is already resumed.
                handleResume();
            }

            @Override
            public void onCountTimeChange(int millisUntilFinished) {
                // Skips the update after detachment, when the view may no longer be valid.
                if (isAdded()) {
                    skipButton.notifyCountTimeChange(millisUntilFinished);
                }
            }
        });
        skipButton.addOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A skip click reports first and then closes; requestPageClose ignores a second
                // close.
                reportSkip();
                requestPageClose();
            }
        });
        setRetainInstance(true);

        // Order matters: startTimeoutTimer and the subclass's loadAd3 both read timeoutMillis,
        // which initDisplayTimes sets.
        initDisplayTimes();
        startTimeoutTimer();

        loadAd3();

        return view;
    }

    /**
     * 加载闪屏广告
     */
    protected abstract void loadAd3();

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only marks the page resumed; a later handleResume call closes it.
        handleResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that a handleResume call after the pause only re-marks the page resumed
        // instead of closing it.
        resumed = false;
    }

    private void initDisplayTimes() {

        int timeoutMillis = 0;
        String fetchDisplayKey = null;
        int navKey = NAVIGATION_MAIN;
        Bundle bundle = getArguments();
        if (bundle != null) {
            navKey = bundle.getInt("navigation_key", NAVIGATION_MAIN);
        }
        if (navKey == NAVIGATION_MAIN) {// 默认闪屏启动
            timeoutMillis = 4000 ;
            fetchDisplayKey = "key_display";
        } else {
            timeoutMillis = 1000;
            fetchDisplayKey = "key_display_other";
        }
        // A positive value set earlier is kept; otherwise the default is used. For example, key 1
        // with no earlier value gives 1000 ms.
        this.timeoutMillis = (this.timeoutMillis > 0) ? this.timeoutMillis : timeoutMillis;

        long displayDuration = PreferenceUtils.getLong("sp_ad", fetchDisplayKey, 0L);
        // A missing or non-positive preference falls back to 5000 ms.
        this.displayDuration = (displayDuration > 0 ? displayDuration: 5000L);// 默认5秒
    }

    private void startTimeoutTimer() {
        timer = new Timer();
        // The task runs once on the Timer thread after timeoutMillis.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // since cancel an timer task does not stop the task thread immediately,
                // we need to check a thread-safe variable to determine if we should exit
                // the task ASAP.
                if (!timerActive.get()) {
                    return;
                }

                // to make the timeout reaching inspection code run in a different thread
                // from the timer thread.
                BackgroundExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // check if we should exit the timeout inspection code.
                        if (!timerActive.get()) {
                            return;
                        }

                        // Set before finishAd so that subclasses can tell a timeout apart from
                        // other finishes.
                        timeoutReached = true;
                        finishAd();
                    }
                });
            }
        }, timeoutMillis);
    }

    /**
     * Does not call the NavigationListener; the posted StringHolder is the only signal. It returns
     * if the fragment is detached or the page is already closed.
     */
    protected void finishAd() {
        if (!isAdded() || pageClosed) {
            return;
        }
        pageClosed = true;

        // 闪屏广告显示完毕，发送事件通知
        EventBus.getDefault().post(new StringHolder(""));

        stopTimer();
        cancelCountDown();

    }

    /**
     * 首次收到广告倒计时回调后，停止超时计时并开始倒计时
     */
    protected void resetCountdown() {
        // Stops the timer first so the timeout cannot finish an ad that is already being shown.
        stopTimer();
        startCountDown();
    }

    protected void handleResume() {
        if (resumed) {
            requestPageClose();
        }
        resumed = true;
    }

    protected void requestPageClose() {

        // The timers stop even when the close is ignored because there is no listener or the page
        // is already closed.
        stopTimer();
        cancelCountDown();

        if (navigationListener == null || pageClosed) {
            return;
        }
        pageClosed = true;
        navigationListener.onPageCloseRequest();
        // Measures the time from view creation to the close request.
        long showTime = System.currentTimeMillis() - viewCreateTime;
        StartupTimings.getInstance().setAdShowTime(showTime);
    }

    private void stopTimer() {
        if (timer != null) {
            // set the variable to false right here, this way any timer thread can
            // know it ASAP.
            timerActive.set(false);

            // Setting the timer to null makes later stopTimer calls do nothing.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void startCountDown() {
        if (isAdded()) {
            skipButton.setCanDisplay(true);
            // Counts down displayDuration, which the first tick may already have shortened.
            skipButton.startCountDown(displayDuration);
        }
    }

    private void cancelCountDown() {
        if (isAdded()) {
            skipButton.cancel();
        }
    }

    protected abstract void reportSkip();

    /**
     * 保证广告展现时间不超过闪屏广告的最长显示时间
     */
    protected long clampToDisplayDuration(long millisUntilFinished) {
        // For example, a display duration of 5000 and a tick value of 3000 give 3000.
        return Math.min(displayDuration, millisUntilFinished);
    }


    protected void setDisplayDuration(long displayDuration) {
        this.displayDuration = displayDuration;
    }

}
