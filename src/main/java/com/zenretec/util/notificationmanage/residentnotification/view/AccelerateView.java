/*
 * Callbacks the boost presenter makes on its page: start spinning, update the memory percent, and
 * show the result texts.
 */
package com.zenretec.util.notificationmanage.residentnotification.view;

/**
 * The memory boost page.
 */
public interface AccelerateView {
    void showAccelerateAnim();

    void showAccelerateResultAnim(CharSequence result, CharSequence moreTips);

    void updateMemoryPercent(int percent);
}
