package com.zenretec.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the home tabs. The pager keeps all tabs alive, so the content work of a tab waits until
 * the tab is first shown to the user (selected in the pager and resumed); after that each change
 * of visibility is reported. The host activity, when it is a ScrollTabHolder, receives the
 * scroll and top colour callbacks.
 */
public class HomeBaseFragment extends Fragment {
    protected ScrollTabHolder topBgCallback;
    protected ScrollTabHolder scrollCallback;

    private LayoutInflater layoutInflater;
    private View layoutRoot;
    private Bundle savedState;
    private boolean resumed;
    private boolean firstShown;
    private boolean shown;

    public HomeBaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScrollTabHolder) {
            topBgCallback = (ScrollTabHolder) context;
            scrollCallback = (ScrollTabHolder) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        topBgCallback = null;
        scrollCallback = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutRoot = view;
        layoutInflater = LayoutInflater.from(view.getContext());
        savedState = savedInstanceState;
        dispatchVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        dispatchVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        dispatchVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        layoutRoot = null;
        firstShown = false;
        shown = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility();
    }

    private void dispatchVisibility() {
        if (layoutRoot == null) {
            return;
        }
        boolean visible = resumed && getUserVisibleHint();
        if (visible && !firstShown) {
            firstShown = true;
            onFragmentViewCreated(layoutInflater, layoutRoot, savedState);
            onViewCreated(layoutInflater, layoutRoot, savedState);
            onViewCreatedWithFlag(layoutInflater, layoutRoot, savedState, false);
        }
        if (firstShown && visible != shown) {
            shown = visible;
            onFragmentVisibleChanged(layoutInflater, layoutRoot, savedState, visible);
        }
    }

    /**
     * True while the tab is not shown to the user (another tab is selected or the host paused).
     */
    public boolean isSuspended() {
        return !shown;
    }

    public void onFragmentCreated(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Called once, the first time the tab is shown.
     */
    protected void onFragmentViewCreated(LayoutInflater inflater, View view, Bundle savedInstanceState) {
    }

    protected void onViewCreated(LayoutInflater inflater, View layoutRoot, Bundle savedInstanceState) {
    }

    protected void onViewCreatedWithFlag(LayoutInflater inflater, View layoutRoot, Bundle savedInstanceState, boolean fromLoadPlugin) {
    }

    /**
     * Called after the first showing and then on every change between shown and hidden.
     */
    protected void onFragmentVisibleChanged(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean isVisible) {
    }
}
