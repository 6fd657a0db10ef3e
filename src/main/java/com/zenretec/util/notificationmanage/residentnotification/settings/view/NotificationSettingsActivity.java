/*
 * Shows the resident notification switch and three style rows. Each tap is stored through
 * SettingsModelImpl, the screen is redrawn from the stored values, and CoreService is then asked
 * to refresh the bar. Views are looked up once in onCreate. render reads the preferences again on
 * every call, so the screen mirrors what was saved rather than any local copy.
 */
package com.zenretec.util.notificationmanage.residentnotification.settings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.notificationmanage.residentnotification.settings.model.SettingsModelImpl;

/**
 * Resident notification settings: the on/off switch and the style (follow system, white, black).
 * Each change is sent to CoreService, which redraws or hides the bar.
 */
public class NotificationSettingsActivity extends ImmersiveActivity implements View.OnClickListener {

    private final SettingsModelImpl settingsModel = new SettingsModelImpl();
    private ImageView switchView;
    private View styleContainer;
    /**
     * Indexed by style number: 0 is system, 1 is white and 2 is black, matching the values onClick
     * passes to setSettingsStyle.
     */
    private ImageView[] styleChecks;

    public static Intent newIntent(Context context) {
        return new Intent(context, NotificationSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        ((TextView) findViewById(R.id.junk_title_txt)).setText(R.string.ongoing_notification_title);
        findViewById(R.id.prl_back).setOnClickListener(this);
        switchView = (ImageView) findViewById(R.id.iv_resident_switch);
        styleContainer = findViewById(R.id.ll_style);
        styleChecks = new ImageView[]{
                (ImageView) findViewById(R.id.iv_style_system),
                (ImageView) findViewById(R.id.iv_style_white),
                (ImageView) findViewById(R.id.iv_style_black)};
        findViewById(R.id.layout_resident_switch).setOnClickListener(this);
        findViewById(R.id.layout_style_system).setOnClickListener(this);
        findViewById(R.id.layout_style_white).setOnClickListener(this);
        findViewById(R.id.layout_style_black).setOnClickListener(this);
        // The first draw happens after the listeners are attached and comes from the stored
        // values.
        render();
    }

    private void render() {
        boolean on = settingsModel.getSettingsSwitchStatus();
        switchView.setSelected(on);
        // The style choices are hidden while the notification is off.
        styleContainer.setVisibility(on ? View.VISIBLE : View.GONE);
        int style = settingsModel.getSettingsStyle();
        // One check is selected when the stored style is 0 to 2. Any other stored number leaves
        // none selected.
        for (int i = 0; i < styleChecks.length; i++) {
            styleChecks[i].setSelected(i == style);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.prl_back) {
            // Back returns early, so it neither redraws nor contacts the service.
            onBackPressed();
            return;
        } else if (id == R.id.layout_resident_switch) {
            settingsModel.setSettingsSwitchStatus(!settingsModel.getSettingsSwitchStatus());
        } else if (id == R.id.layout_style_system) {
            settingsModel.setSettingsStyle(0);
        } else if (id == R.id.layout_style_white) {
            settingsModel.setSettingsStyle(1);
        } else if (id == R.id.layout_style_black) {
            settingsModel.setSettingsStyle(2);
        } else {
            // Clicks on other views change nothing and send nothing.
            return;
        }
        render();
        // The service is reached with action "resident_view" and action_type 2. Any Throwable from
        // starting it is dropped, and the setting already stored stays in place.
        try {
            startService(new Intent(this, CoreService.class).setAction("resident_view").putExtra("action_type", 2));
        } catch (Throwable ignore) {
        }
    }
}
