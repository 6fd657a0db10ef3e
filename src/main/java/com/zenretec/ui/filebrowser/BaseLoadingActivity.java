/*
 * Shows and hides a loading overlay made of two views that subclasses assign.
 */
package com.zenretec.ui.filebrowser;

import android.view.View;

import com.zenretec.ui.base.activity.BaseActivity;

/**
 * Activity with a loading overlay; subclasses bind loadingView and progressBar from their layout.
 */
public class BaseLoadingActivity extends BaseActivity {

    protected View loadingView;
    protected View progressBar;

    /**
     * Either view may be unset. A null view is skipped, so the call does nothing before binding.
     */
    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            // GONE also removes the views from the layout, so the overlay takes no space once it
            // is hidden.
            loadingView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
