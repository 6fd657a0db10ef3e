/*
 * Hosts the speed-up screen: it makes the status bar see-through, pads the title bar below it,
 * puts a SpeedupFragment into the fragment container, records the page entry time and starts
 * CoreService. Taps on the back icon and on the title both close the activity.
 */
package com.zenretec.ui.home.speed;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.home.StatusBarUtils;
import com.zenretec.util.AppSettings;

/**
 * 加速页面
 */
public class SpeedupActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);

        setupStatusBar();
        StatusBarUtils.setTranslucentStatusBar(this, false);

        titleBar = (LinearLayout) findViewById(R.id.ll_titlebar);
        StatusBarUtils.addStatusBarPadding(titleBar);

        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, so replacing it again would rebuild it and restart its animation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, SpeedupFragment.newInstance()).commitAllowingStateLoss();
        }

        AppSettings.recordSpeedOnPageEnterTime();

        CoreService.start(this);
    }

    private void setupStatusBar() {
        // From API 23 the window draws the bar in a transparent color with dark icons for a light
        // background; older versions only get the translucent flag, since the light status bar
        // flag needs API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarUtils.applyBrandStatusBar(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
