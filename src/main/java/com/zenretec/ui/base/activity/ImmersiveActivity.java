/*
 * Makes the status bar part of the activity layout on KitKat and later. In onCreate, M and later
 * draw the content under a light-icon status bar whose color comes from getStatusBarColorRes. On
 * KitKat to Lollipop a translucent status bar is used with a colored view added behind it. The
 * setContentView overrides then mark the content root to fit system windows so the layout keeps
 * clear of the bar. setStatusBarColor2 and clearLightStatusBar adjust the bar later, and they do
 * nothing when immersiveEnabled is false.
 */
package com.zenretec.ui.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenretec.R;
import com.zenretec.ui.home.StatusBarUtils;

/**
 * 沉浸式状态栏Activity基类
 *
 * 功能：
 * - 统一处理沉浸式状态栏逻辑
 * - 支持 Android M 及以上的原生沉浸式
 * - 兼容 Android KitKat 及以上的兼容模式
 *
 * 使用方式：
 * 1. Activity 继承 ImmersiveActivity
 * 2. 设置 immersiveEnabled = false 可禁用沉浸式
 */
public class ImmersiveActivity extends BaseActivity {

    /**
     * 是否启用沉浸式状态栏
     */
    protected boolean immersiveEnabled = true;

    /**
     * 是否在 onPostCreate 中处理状态栏
     */
    protected boolean fitSystemWindows = true;

    /**
     * The colored view added in KitKat mode. It stays null on M and later, and when immersive mode
     * is off.
     */
    private View statusBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // immersiveEnabled is read here, so a subclass must change it in a field initializer, in
        // its constructor, or before calling super.onCreate.
        applyImmersiveMode();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the content view exists, so the brand status bar is applied a second time
        // with the layout in place.
        if (immersiveEnabled || fitSystemWindows) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtils.applyBrandStatusBar(this);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(int layoutResID) {
        // With a layout id the root child exists only after inflation, so the flag is set
        // afterwards. The View overloads set it before handing the view over.
        super.setContentView(layoutResID);
        if (supportsImmersive()) {
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            View childView = contentView.getChildAt(0);
            if (childView != null) {
                childView.setFitsSystemWindows(true);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view) {
        if (supportsImmersive()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (supportsImmersive()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }

    /**
     * 是否支持沉浸式
     */
    private boolean supportsImmersive() {
        // Both the API level and the flag must allow it. Turning immersiveEnabled off later also
        // stops the setContentView overrides from setting fitsSystemWindows.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && immersiveEnabled;
    }

    /**
     * 应用沉浸式模式
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyImmersiveMode() {
        if (!immersiveEnabled) {
            return;
        }

        // The system UI flags start from getFullscreenFlag, so a subclass that overrides it
        // changes the flags used here and in clearLightStatusBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M 及以上：使用原生沉浸式
            int systemVisibility = getFullscreenFlag();
            systemVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemVisibility);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColorRes()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat ~ Lollipop：兼容模式
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // A translucent status bar cannot be tinted directly before Lollipop's API, so a view
            // of the chosen color is added to stand in for it.
            statusBarView = StatusBarUtils.addStatusBarView(this, ContextCompat.getColor(this, getStatusBarColorRes()));
        }

        StatusBarUtils.applyBrandStatusBar(this);
    }

    /**
     * Lets the content root keep clear of the status bar.
     */
    protected void fitSystemWindows() {
        View childView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (childView != null) {
            childView.setFitsSystemWindows(true);
            // Requests new insets so the change also applies to a view that is already attached.
            ViewCompat.requestApplyInsets(childView);
        }
    }

    /**
     * 获取状态栏颜色资源，子类可覆盖
     */
    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor2(@ColorRes int colorRes) {
        if (!immersiveEnabled) {
            return;
        }
        int color = ContextCompat.getColor(this, colorRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(color);
        } else if (statusBarView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setBackgroundColor(color);
        }
    }

    /**
     * 清除浅色状态栏标志
     */
    protected void clearLightStatusBar() {
        if (!immersiveEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flags are rebuilt from getFullscreenFlag instead of being read back, so any
            // other flag set on the decor view is replaced.
            int systemVisibility = getFullscreenFlag();
            systemVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemVisibility);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        StatusBarUtils.setStatusBarDarkMode(this, false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected int getFullscreenFlag() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }
}
