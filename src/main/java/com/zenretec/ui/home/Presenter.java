package com.zenretec.ui.home;

/**
 * Lifecycle calls a screen forwards to its presenter.
 */
public interface Presenter {
    void onResume();

    void onPause();

    void onDestroy();
}
