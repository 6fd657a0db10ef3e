package com.zenretec.ui.navigation.view.widget;

/**
 * Progress of a skip button's countdown.
 */
public interface OnCountTimeChangeListener {

    void countDownFinished();

    void onCountTimeChange(int millisUntilFinished);
}
