/*
 * Screen with a single toggle for the local auto-clean setting. The check icon's selected state
 * mirrors the stored AppSettings value, which is loaded in onCreate and written back on each tap.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.AppSettings;
import com.zenretec.util.ToastUtils;

/**
 * 设置--自动清理
 */
public class AutoCleanSettingActivity extends ImmersiveActivity implements View.OnClickListener {

    private ImageView checkIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_clean_setting);
        findViewAndBindClick(R.id.layout_content, this);
        // The row container and the icon share this click listener, so tapping either one toggles
        // the setting.
        checkIcon = (ImageView) findViewAndBindClick(R.id.iv_check, this);
        checkIcon.setSelected(AppSettings.isAutoCleanLocalSwitch());
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.white;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check:
            case R.id.layout_content:
                // Reads the old state before flipping it so the icon and the stored setting get
                // the same new value. The toast and the statistics event fire only when the
                // setting is turned on, not when it is turned off.
                boolean isSelected = checkIcon.isSelected();
                checkIcon.setSelected(!isSelected);
                AppSettings.setAutoCleanLocalSwitch(!isSelected);
                if (checkIcon.isSelected()) {
                    ToastUtils.show(getResources().getString(R.string.auto_clean_is_open));
                    StatisticSender.sendPropEventFull("open", "autoClean", "main", "list");
                }
                break;
            default:
                break;
        }
    }


}
