/*
 * Runs the accelerate page's animation. startAccelerateAnim starts a MemoryProbe clean when the
 * last acceleration is over 30 seconds old, and otherwise replays the animation and result on
 * fixed delays. A private Handler that holds the presenter weakly turns messages into view calls:
 * the animation, a memory-percent update that also stores the acceleration time, and the result
 * text 3 seconds after that update.
 */
package com.zenretec.util.notificationmanage.residentnotification.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.cytaro.MemoryProbe;
import com.cytaro.RandomProgressUtil;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.notifyclean.NotificationCleanManager;
import com.zenretec.util.notificationmanage.residentnotification.model.AccelerateModel;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateView;

import java.lang.ref.WeakReference;

/**
 * 加速页面表示器
 */

public class AcceleratePresenterImpl implements AcceleratePresenter {

    AccelerateView view;
    AccelerateModel model;
    private AccelerateHandler handler;
    private int tipsMode;

    AcceleratePresenterImpl(AccelerateView view, int tips) {
        //加速View
        this.view = view;
        //加速Model
        this.model = ModelFactory.getAccelerateModel();
        //Handler
        this.handler = new AccelerateHandler(this);
        this.tipsMode = tips;
    }

    //开始加速动画
    @Override
    public void startAccelerateAnim() {
        if (view == null)
            return;

        //当前系统时间-上一次加速的时间>30秒
        if (System.currentTimeMillis() - model.getPreviousAccTime() > 30 * 1000) {
            handler.sendEmptyMessage(AccelerateHandler.MSG_ANIM);
            MemoryProbe memoryUtil = new MemoryProbe(AppActivityTracker.getContext());
            // The percent read before cleaning is kept so the post-clean reading can be clamped
            // against it.
            handler.setReductionPercent(memoryUtil.getMemoryPercent());
            // startClean receives this handler; the branch for what 3 expects a process_size
            // string in the message data.
            memoryUtil.startClean(handler);
        } else {
            handler.sendEmptyMessageDelayed(AccelerateHandler.MSG_ANIM, 500);
            handler.sendEmptyMessageDelayed(AccelerateHandler.MSG_RESULT, 3500);
        }
    }

    /**
     * Static, so it holds no implicit presenter reference; with the weak reference the presenter
     * can be collected while messages are still queued.
     */
    private static class AccelerateHandler extends Handler {

        private static final int MSG_ANIM = 333;
        private static final int MSG_RESULT = 166;

        private String processSize;
        private int reductionPercent;

        //弱引用表示器
        private WeakReference<AcceleratePresenterImpl> presenterRef;

        private AccelerateHandler(AcceleratePresenterImpl presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            AcceleratePresenterImpl presenter = presenterRef.get();
            // Messages that arrive after the presenter is collected or its view is cleared fall to
            // default handling and show nothing.
            if (presenter == null || presenter.view == null) {
                super.handleMessage(msg);
                return;
            }

            switch (msg.what) {
                //加速的动画效果
                case MSG_ANIM:
                    presenter.view.showAccelerateAnim();
                    break;
                //加速之后显示加速结果
                case MSG_RESULT:
                    presenter.view.showAccelerateResultAnim(buildResultText(presenter), buildMoreTipsText());
                    break;
                case 3:
                    // Records the acceleration time first, so a new startAccelerateAnim call
                    // within 30 seconds takes the replay path.
                    presenter.model.setPreviousAccTime(System.currentTimeMillis());
                    processSize = msg.getData().getString("process_size");
                    MemoryProbe memoryUtil = new MemoryProbe(AppActivityTracker.getContext());
                    int realPercent = memoryUtil.getMemoryPercent();

                    // When a pre-clean percent was recorded, the shown value comes from
                    // clampProgress of both readings; with 0 the raw reading is shown.
                    if (reductionPercent > 0) {
                        realPercent = RandomProgressUtil.clampProgress(reductionPercent, realPercent);
                    }

                    presenter.view.updateMemoryPercent(realPercent);
                    sendMessageDelayed(obtainMessage(MSG_RESULT), 3000);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        @SuppressLint("NULL_DEREFERENCE")
        private CharSequence buildResultText(AcceleratePresenterImpl presenter) {
            int tipsType = presenter != null ? presenter.tipsMode : 0;
            // Tips mode 1 reports remaining notifications, formatting the count into
            // accelerate_notify_tips when it is above 0; other modes report the freed size.
            if (tipsType == 1) {
                int remain = NotificationCleanManager.getInstance().getNotificationCount();
                if (remain > 0) {
                    return Html.fromHtml(AppActivityTracker.getContext().getString(R.string.accelerate_notify_tips, remain));
                } else {
                    return Html.fromHtml(AppActivityTracker.getContext().getString(R.string.accelerate_notify_end));
                }
            }

            // Sizes starting with 0.00 or .00 count as nothing freed. For example, 0.00MB gives
            // the plain accelerate_end text, while 12.5MB is formatted into accelerate_tips and
            // parsed as HTML.
            if (!TextUtils.isEmpty(processSize)
                    && !processSize.startsWith("0.00")
                    && !processSize.startsWith(".00")) {
                return Html.fromHtml(AppActivityTracker.getContext().getString(R.string.accelerate_tips, processSize));
            } else {
                return AppActivityTracker.getContext().getString(R.string.accelerate_end);
            }
        }

        @SuppressLint("NULL_DEREFERENCE")
        private CharSequence buildMoreTipsText() {
            return AppActivityTracker.getContext().getString(R.string.more_tips);
        }

        public void setReductionPercent(int percent) {
            this.reductionPercent = percent;
        }
    }
}
