package com.zenretec.ui.navigation.view.widget;

import android.view.View;

/**
 * A skip button that counts down the time the splash ad stays on screen.
 */
public interface CountView {

    boolean canShow();

    void setCanDisplay(boolean canDisplay);

    void setCountDownFinishListener(OnCountTimeChangeListener listener);

    void notifyCountTimeChange(int millisUntilFinished);

    void addOnBtnClickListener(View.OnClickListener listener);

    void startCountDown(long millis);

    void cancel();
}
