/*
 * Settings screen for cleaning, with two on/off switches (alerts and database updates) and a row
 * that opens the trusted-items list. The switch states are read from CleanSettings in onCreate,
 * kept in two fields and drawn with one of two bitmaps. Each toggle flips its field, redraws the
 * icon, stores the new value and records a statistic event when the switch is turned off. The
 * trusted count comes from a new CleanFilterStore when the views are built and again on every
 * resume.
 */
package com.zenretec.ui.dumpclean;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.libclean.CleanFilterStore;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class CleanSetActivity extends ImmersiveActivity implements View.OnClickListener{
    private RelativeLayout alertLayout;
    private ImageView alertIcon;
    private RelativeLayout trustLayout;
    private ImageView trustIcon;
    private TextView trustCountText;
    private RelativeLayout databaseLayout;
    private ImageView databaseIcon;
    private TextView databaseShowText;
    /**
     * Default values that apply until loadSettings reads the stored ones; the same true default is
     * passed when the settings are read.
     */
    private boolean alertEnabled = true;
    private boolean databaseUpdateEnabled = true;
    /**
     * Decoded once in onCreate and shared by both switch icons; they must exist before
     * updateToggleIcon is first called.
     */
    private Bitmap openBitmap;
    private Bitmap closeBitmap;
    private SettingImages settingImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleanset);

        openBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_open);
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_close);
        // Settings are loaded before initViews, because initViews draws the icons and sets the
        // enabled state from these fields.
        loadSettings();
        initViews();
    }

    private void loadSettings(){
        alertEnabled = CleanSettings.getBooleanSetting(this, "clean_alert_set", true);
        databaseUpdateEnabled = CleanSettings.getBooleanSetting(this, "clean_database_update_set", true);
    }

    private void initViews(){
        alertLayout = (RelativeLayout) findViewById(R.id.rl_clean_alert_set);
        alertIcon = (ImageView) findViewById(R.id.iv_clean_alert);
        updateToggleIcon(alertEnabled, alertIcon);
        alertLayout.setOnClickListener(this);
        alertIcon.setOnClickListener(this);

        trustLayout = (RelativeLayout) findViewById(R.id.rl_clean_trust_set);
        trustIcon = (ImageView) findViewById(R.id.iv_clean_trust);
        trustCountText = (TextView) findViewById(R.id.tv_clean_trust);
        String trustCountStr = getString(R.string.trust_count, new CleanFilterStore(this).getFilterCount());
        trustCountText.setText(trustCountStr);
        trustLayout.setOnClickListener(this);
        trustIcon.setOnClickListener(this);

        databaseLayout = (RelativeLayout) findViewById(R.id.rl_clean_database_set);
        databaseIcon = (ImageView) findViewById(R.id.iv_clean_database);
        databaseShowText = (TextView) findViewById(R.id.tv_clean_database_show);
        // This text's enabled state follows the database switch, both here and in
        // toggleDatabaseUpdate.
        databaseShowText.setEnabled(databaseUpdateEnabled);
        updateToggleIcon(databaseUpdateEnabled, databaseIcon);
        databaseLayout.setOnClickListener(this);
        databaseIcon.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is recomputed on each resume, so it reflects changes made while another screen
        // was in front.
        String trustCountStr = getString(R.string.trust_count, new CleanFilterStore(this).getFilterCount());
        trustCountText.setText(trustCountStr);
    }

    @Override
    public void onClick(View v) {
        // A row and its icon trigger the same action, so tapping either does the same thing; other
        // ids do nothing.
        switch (v.getId()){
            case R.id.rl_clean_alert_set:
            case R.id.iv_clean_alert:
                toggleAlert();
                break;
            case R.id.rl_clean_trust_set:
            case R.id.iv_clean_trust:
                startActivity(new Intent(this, CleanTrustActivity.class));
                break;
            case R.id.rl_clean_database_set:
            case R.id.iv_clean_database:
                toggleDatabaseUpdate();
                break;

        }
    }

    private void toggleAlert(){
        // The field is flipped first, and the icon and the stored value are then taken from it, so
        // all three agree. An event is recorded only when the switch is turned off.
        alertEnabled = !alertEnabled;
        updateToggleIcon(alertEnabled, alertIcon);
        CleanSettings.putBooleanSetting(this, "clean_alert_set", alertEnabled);
        if (!alertEnabled){
            StatisticSender.recordEvent("clean_setting_notice_close");
        }
    }

    private void toggleDatabaseUpdate(){
        databaseUpdateEnabled = !databaseUpdateEnabled;
        updateToggleIcon(databaseUpdateEnabled, databaseIcon);
        databaseShowText.setEnabled(databaseUpdateEnabled);
        CleanSettings.putBooleanSetting(this, "clean_database_update_set", databaseUpdateEnabled);
        if (!databaseUpdateEnabled){
            StatisticSender.recordEvent("clean_setting_update_close");
        }
    }

    private void updateToggleIcon(boolean enabled, ImageView icon){
        // A missing icon is left alone instead of failing.
        if (icon == null){
            return;
        }

        if (enabled){
            icon.setImageBitmap(openBitmap);
        } else {
            icon.setImageBitmap(closeBitmap);
        }
    }
}
