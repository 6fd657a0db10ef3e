/*
 * Each call creates a new presenter bound to the given view; the accelerate presenter also takes
 * the tips mode that decides its result text.
 */
package com.zenretec.util.notificationmanage.residentnotification.presenter;

import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateView;
import com.zenretec.util.notificationmanage.residentnotification.view.ResidentView;

/**
 * 表示器Factory
 */

public class PresenterFactory {

    private PresenterFactory() {
    }

    public static ResidentPresenter createResidentPresenter(ResidentView view) {
        return new ResidentPresenterImpl(view);
    }

    public static AcceleratePresenter createAcceleratePresenter(AccelerateView view, int tips) {
        return new AcceleratePresenterImpl(view, tips);
    }
}
