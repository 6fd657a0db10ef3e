/*
 * A TextView that shows the skip text with the seconds left and runs a CountDownTimer, reporting
 * each tick and the finish to one listener. startCountDown cancels any running timer first, so at
 * most one runs per view. The text is set once at the start; later ticks only reach the listener,
 * which may call notifyCountTimeChange.
 */
package com.zenretec.ui.navigation.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;

/**
 * Skip button of the splash ad: shows the seconds left and reports each tick and the end.
 */
public class CountDownView extends TextView implements CountView {

    private boolean canDisplay = true;
    private OnCountTimeChangeListener listener;
    private CountDownTimer timer;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canShow() {
        return canDisplay;
    }

    @Override
    public void setCanDisplay(boolean canDisplay) {
        this.canDisplay = canDisplay;
        // GONE is used when hiding, so the view takes no layout space.
        setVisibility(canDisplay ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCountDownFinishListener(OnCountTimeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyCountTimeChange(int millisUntilFinished) {
        // Rounds up to whole seconds: 4001 ms gives 5, 4000 gives 4, and 0 gives 0.
        int seconds = (millisUntilFinished + 999) / 1000;
        setText(getResources().getString(R.string.splash_skip, seconds));
    }

    @Override
    public void addOnBtnClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void startCountDown(long millis) {
        cancel();
        // Shows the full duration at once, without waiting for a listener to update the text.
        notifyCountTimeChange((int) millis);
        // Ticks every 1000 ms. While no listener is set, ticks and the finish are dropped.
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onCountTimeChange((int) millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.countDownFinished();
                }
            }
        };
        timer.start();
    }

    @Override
    public void cancel() {
        // The field is cleared before cancelling, so the view never keeps a timer that has been
        // stopped.
        CountDownTimer current = timer;
        timer = null;
        if (current != null) {
            current.cancel();
        }
    }
}
