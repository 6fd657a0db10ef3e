package com.zenretec.library.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Common fragment base: hands the created view to onViewReady and the host's creation to
 * onFragmentActivityCreated, and tells whether the fragment or its page is gone.
 */
public class BaseFragment extends Fragment {

    private boolean fragmentDestroyed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentDestroyed = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onFragmentActivityCreated(savedInstanceState);
    }

    /**
     * Called once the fragment's view exists (getView() is set).
     */
    public void onViewReady(Bundle savedInstanceState) {
    }

    /**
     * Called when the host activity has finished its onCreate.
     */
    public void onFragmentActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        fragmentDestroyed = true;
        super.onDestroy();
    }

    public boolean isFragmentVisible() {
        return isAdded() && isVisible() && getUserVisibleHint();
    }

    public boolean isFragmentDestroyed() {
        return fragmentDestroyed;
    }

    /**
     * The fragment is destroyed, detached, or its activity is finishing or gone.
     */
    public boolean isPageDestroyed() {
        Activity activity = getActivity();
        return fragmentDestroyed || activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
