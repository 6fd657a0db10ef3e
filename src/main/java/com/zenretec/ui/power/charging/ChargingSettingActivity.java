/*
 * Lets the user turn charging protection on or off: the check image shows the stored switch, and
 * tapping the image or the row around it flips the switch and saves it through AppSettings.
 * Turning it off also sends a statistics event.
 */
package com.zenretec.ui.power.charging;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.AppSettings;

/**
 * 充電页面设置
 */

public class ChargingSettingActivity extends ImmersiveActivity implements View.OnClickListener {

    private ImageView checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_setting);
        findViewAndBindClick(R.id.layout_content, this);
        checkBox = (ImageView) findViewAndBindClick(R.id.iv_check, this);
        boolean isOpen = AppSettings.isChargingProtectionLocalSwitch();
        checkBox.setSelected(isOpen);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids share one handler, so a tap anywhere on the row acts like a tap on the box.
        if ((id == R.id.iv_check)
                || (id == R.id.layout_content)) {
            boolean isOpen = checkBox.isSelected();
            checkBox.setSelected(!isOpen);
            AppSettings.setChargingProtectionLocalSwitch(!isOpen);
            // isOpen holds the state before the tap, so true here means the user has just switched
            // protection off.
            if (isOpen){
                StatisticSender.sendPropEventBasic("close","charging","out");
            }
        }
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.white;
    }
}
