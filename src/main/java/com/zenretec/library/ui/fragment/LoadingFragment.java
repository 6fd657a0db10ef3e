package com.zenretec.library.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenretec.R;

/**
 * Fragment with three states: loading, error and content. The root is a plain frame; subclasses
 * put their content into it from initView / onCreateContent (inflateContent), then call
 * showContent, or showErrorPage when nothing can be shown.
 */
public class LoadingFragment extends BaseFragment {

    private View contentView;
    private View loadingView;
    private View errorView;
    private boolean viewInitialized = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView runs here so that subclasses which inflate their own view in onCreateView
        // still get it.
        if (!viewInitialized) {
            viewInitialized = true;
            initView(getLayoutInflater(), view, savedInstanceState);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewInitialized = false;
        contentView = null;
        loadingView = null;
        errorView = null;
    }

    /**
     * Builds the page inside rootView; by default hands over to onCreateContent.
     */
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        onCreateContent(inflater, rootView, savedInstanceState);
    }

    protected void onCreateContent(LayoutInflater inflater, View view, Bundle savedInstanceState) {
    }

    /**
     * Inflates the layout into the container and returns the inflated view.
     */
    protected View inflateLayout(LayoutInflater inflater, int layoutId, ViewGroup container) {
        View view = inflater.inflate(layoutId, container, false);
        if (container != null) {
            container.addView(view);
        }
        return view;
    }

    /**
     * Inflates the page content; it stays hidden behind the loading view until showContent.
     */
    protected View inflateContent(LayoutInflater inflater, int layoutId, ViewGroup container) {
        contentView = inflateLayout(inflater, layoutId, container);
        contentView.setVisibility(View.GONE);
        return contentView;
    }

    protected boolean isContentReady() {
        return contentView != null;
    }

    /**
     * Shows the content when it is ready, else the loading view.
     */
    protected void loadContent() {
        if (isContentReady()) {
            showContent();
        } else {
            initLoadingView();
        }
    }

    public void showContent() {
        hideLoading();
        removeState(errorView);
        errorView = null;
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void initLoadingView() {
        ViewGroup root = rootFrame();
        if (root == null || loadingView != null) {
            return;
        }
        ProgressBar progressBar = new ProgressBar(root.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(progressBar, params);
        loadingView = progressBar;
    }

    public void showErrorPage() {
        hideLoading();
        ViewGroup root = rootFrame();
        if (root == null || errorView != null) {
            return;
        }
        TextView text = new TextView(root.getContext());
        text.setText(R.string.loading_error);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(text, params);
        errorView = text;
    }

    public void hideLoading() {
        removeState(loadingView);
        loadingView = null;
    }

    private void removeState(View state) {
        if (state != null && state.getParent() instanceof ViewGroup) {
            ((ViewGroup) state.getParent()).removeView(state);
        }
    }

    private ViewGroup rootFrame() {
        View root = getView();
        return root instanceof FrameLayout ? (ViewGroup) root : null;
    }
}
