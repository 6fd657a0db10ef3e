/*
 * Lets the user toggle two stored recommendation switches, each shown as the selected state of a
 * check icon. Each tap reads the stored value, inverts it, writes it back as 1 or 0 and then
 * updates the icon, so the icon follows the stored value rather than its own previous state.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.AppSettings;

/**
 * Recommendation settings: whether the notification-clean and auto-clean features are
 * recommended on the clean-finish pages.
 */
public class RecommendSettingActivity extends ImmersiveActivity implements View.OnClickListener {

    private ImageView notificationCheck;
    private ImageView autoCleanCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_setting);
        ((TextView) findViewById(R.id.junk_title_txt)).setText(R.string.setting_item_recommend_title);
        findViewById(R.id.prl_back).setOnClickListener(this);
        notificationCheck = (ImageView) findViewById(R.id.iv_notification_check);
        autoCleanCheck = (ImageView) findViewById(R.id.iv_auto_clean_check);
        findViewById(R.id.layout_notification).setOnClickListener(this);
        findViewById(R.id.layout_auto_clean).setOnClickListener(this);
        // The initial icon state comes from storage, so reopening the page shows the saved choice.
        notificationCheck.setSelected(AppSettings.isNotificationCleanRecommend());
        autoCleanCheck.setSelected(AppSettings.isAutoCleanRecommend());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.prl_back) {
            // The back row behaves like the system back key.
            onBackPressed();
        } else if (id == R.id.layout_notification) {
            // E.g. stored true: on becomes false, 0 is written and the icon is deselected.
            boolean on = !AppSettings.isNotificationCleanRecommend();
            AppSettings.setNotificationCleanRecommendSwitch(on ? 1 : 0);
            notificationCheck.setSelected(on);
        } else if (id == R.id.layout_auto_clean) {
            boolean on = !AppSettings.isAutoCleanRecommend();
            AppSettings.setAutoCleanRecommendSwitch(on ? 1 : 0);
            autoCleanCheck.setSelected(on);
        }
    }
}
