/*
 * Shows installed apps under two tabs. Each tap builds a new InstallManagerFragment with the
 * chosen page type in its "pageType" argument and swaps it into the container. The two tab views'
 * selected states mark which page is active, and the status bar colour is white.
 */
package com.zenretec.ui.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

/**
 * 软件管理: installed apps in two tabs, user apps (InstallManagerFragment.PAGE_TYPE_PINNED) and
 * system apps (PAGE_TYPE_FLAT).
 */
public class InstallManagerActivity extends ImmersiveActivity implements View.OnClickListener {

    private TextView userTab;
    private TextView systemTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_manager);
        userTab = findViewAndBindClick(R.id.tv_user_apps, this);
        systemTab = findViewAndBindClick(R.id.tv_system_apps, this);
        // On recreation the fragment manager restores the earlier fragment, so the first page is
        // only added on a fresh start.
        if (savedInstanceState == null) {
            showPage(InstallManagerFragment.PAGE_TYPE_PINNED);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_user_apps) {
            showPage(InstallManagerFragment.PAGE_TYPE_PINNED);
        } else if (v.getId() == R.id.tv_system_apps) {
            showPage(InstallManagerFragment.PAGE_TYPE_FLAT);
        }
    }

    private void showPage(int pageType) {
        userTab.setSelected(pageType == InstallManagerFragment.PAGE_TYPE_PINNED);
        systemTab.setSelected(pageType == InstallManagerFragment.PAGE_TYPE_FLAT);
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        InstallManagerFragment fragment = new InstallManagerFragment();
        fragment.setArguments(args);
        // Every tap, even on the tab already shown, replaces the page with a fresh fragment.
        // commitAllowingStateLoss lets the switch go through after state was saved, though such a
        // change may not survive a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.white;
    }
}
