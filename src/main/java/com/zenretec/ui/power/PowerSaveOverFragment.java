/*
 * Builds the result screen shown after a power-saving run, on top of DefaultCleanOverFragment. The
 * header shows a boost score only when PowerSaveTimer's cooldown has passed and AppDataCenter
 * still reports pending apps, and a fixed message otherwise. A bottom panel has buttons that open
 * the GPS and Bluetooth settings. createHeadContainer re-checks both switches when the header is
 * built and on each resume, hides the row of any switch that is off, and sends a statistic event
 * when a row that was shown goes away. On creation a StatusInfo tagged powerClean is posted on
 * EventBus, and PowerSavingActivity uses it to mark an ad as pending.
 */
package com.zenretec.ui.power;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytaro.CleanItem;
import com.cytaro.StatusInfo;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.component.ToolRecommendAutoAndNotificationView;
import com.zenretec.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PowerSaveOverFragment extends DefaultCleanOverFragment implements View.OnClickListener {

    private LinearLayout bottomContainer;
    private RelativeLayout gpsLayout;
    private RelativeLayout bluetoothLayout;

    private TextView descView;

    /**
     * Whether each row was last shown, so a row going from shown to hidden is reported once and
     * not again on later resumes while it stays hidden.
     */
    private boolean gpsShow;
    private boolean bluetoothShow;

    /**
     * Passes 0 and the given duration to buildArguments and adds key_ad_hide_all=true to the same
     * bundle before attaching it.
     */
    public static PowerSaveOverFragment newInstance(long cleanTimeConsumed) {
        PowerSaveOverFragment fragment = new PowerSaveOverFragment();
        Bundle arguments = fragment.buildArguments(0L, cleanTimeConsumed);
        arguments.putBoolean("key_ad_hide_all", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View createHeadView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_power_save_over_header,
            headContainer, false);
        // Must run first, because descView is written below and createHeadContainer reads the
        // bound views.
        bindViews(headerView);
        // A score is granted at most once per cooldown window. recordSaveAndGetBoost stamps the
        // current time, so a header built again within five minutes shows best_desc instead.
        if (PowerSaveTimer.isCooldownOver() && !AppDataCenter.getInstance().getPendingApps().isEmpty()) {
            int score = PowerSaveTimer.recordSaveAndGetBoost();
            // The score gets a plus sign, so 14 becomes "+14", and the formatted string is parsed
            // as HTML.
            String desc = getString(R.string.clean_result_power_desc, "+" + score);
            descView.setText(Html.fromHtml(desc));
        } else {
            descView.setText(getString(R.string.best_desc));
        }
        createHeadContainer();
        return headerView;
    }

    @Override
    protected String getAdPosition() {
        return "powerClean";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Through EventBus this tells the host activity that a powerClean ad is pending.
        // PowerSavingActivity sets its hasPendingAd flag from the enabled field.
        StatusInfo statusInfo = new StatusInfo();
        statusInfo.text = "powerClean";
        statusInfo.enabled = true;
        EventBus.getDefault().post(statusInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks when the user comes back from the settings screens opened by the buttons, so a
        // switch turned off there hides its row.
        createHeadContainer();
    }

    @Override
    protected void onCleanItemsLoaded(List<CleanItem> cleanItems) {
        // The list is changed in place. Null or empty lists are left as they are.
        if (CollectionUtils.isEmpty(cleanItems)) {
            return;
        }

        // remove the first item of type 8
        for (Iterator<CleanItem> iterator = cleanItems.iterator(); iterator.hasNext(); ) {
            CleanItem cleanItem = iterator.next();
            // Null entries are skipped rather than dereferenced.
            if (cleanItem == null) {
                continue;
            }
            if (8 == cleanItem.type) {
                iterator.remove();
                break;
            }
        }
    }


    private void bindViews(View view) {
        // Forces shadow_bg visible in this header.
        view.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);
        descView = (TextView) view.findViewById(R.id.tv_clean_desc);
        bottomContainer = (LinearLayout) view.findViewById(R.id.ll_bottom_container);
        gpsLayout = (RelativeLayout) view.findViewById(R.id.rl_gps_layout);
        bluetoothLayout = (RelativeLayout) view.findViewById(R.id.rl_bluetooth_layout);

        CapsuleButton disableGpsBtn = (CapsuleButton) view.findViewById(R.id.btn_disable_gps);
        CapsuleButton disableBluetoothBtn = (CapsuleButton) view.findViewById(R.id.btn_disable_bluetooth);

        disableGpsBtn.setOnClickListener(this);
        disableBluetoothBtn.setOnClickListener(this);
    }

    /**
     * Does nothing until bindViews has run. bottomContainer is null before that, and onResume may
     * come first.
     */
    private void createHeadContainer() {
        if (bottomContainer == null) {
            return;
        }

        // The panel loses its rounded background and becomes transparent when the
        // auto/notification recommendation is due or its view is already visible.
        boolean autoToolViewVisibility = autoToolView != null && autoToolView.getVisibility() == View.VISIBLE;
        if (ToolRecommendAutoAndNotificationView.shouldRecommend() || autoToolViewVisibility) {
            bottomContainer.setBackgroundResource(R.color.transparent);
        } else {
            bottomContainer.setBackgroundResource(R.drawable.shape_4_corners);
        }

        // The panel shows if at least one switch is on, and each row is then set on its own. For
        // example, with Bluetooth on and GPS off, only the Bluetooth row shows, and one gps event
        // is sent if the GPS row was shown before.
        if (BluetoothHelper.isBluetoothEnabled() || GpsHelper.isGpsEnabled()) {
            bottomContainer.setVisibility(View.VISIBLE);
            if (!BluetoothHelper.isBluetoothEnabled()) {
                bluetoothLayout.setVisibility(View.GONE);
                if (bluetoothShow) {
                    reportSwitchStatus("bluetooth");
                    bluetoothShow = false;
                }
            } else {
                bluetoothLayout.setVisibility(View.VISIBLE);
                bluetoothShow = true;
            }
            if (!GpsHelper.isGpsEnabled()) {
                gpsLayout.setVisibility(View.GONE);
                if (gpsShow) {
                    reportSwitchStatus("gps");
                    gpsShow = false;
                }
            } else {
                gpsLayout.setVisibility(View.VISIBLE);
                gpsShow = true;
            }
        } else {
            // With both switches off, the whole panel hides and each row that had been shown is
            // reported once.
            bottomContainer.setVisibility(View.GONE);
            if (gpsShow) {
                reportSwitchStatus("gps");
                gpsShow = false;
            }
            if (bluetoothShow) {
                reportSwitchStatus("bluetooth");
                bluetoothShow = false;
            }
        }
    }

    /**
     * Sends a request event whose position is gps or bluetooth, with requestType TRUE, for a row
     * that has just been hidden.
     */
    private void reportSwitchStatus(String type) {
        StatisticSender.sendPropEvent(new StatEvent.Builder()
            .setEventName("request")
            .setType("powerClean")
            .setPageName("cleanFinish")
            .setPosition(type)
            .setRequestType("TRUE").build());
    }

    @Override
    public void onClick(View v) {
        // The click event is sent for any view id. For an id not matched below it carries no
        // position.
        StatEvent.Builder builder = new StatEvent.Builder()
            .setEventName("click")
            .setType("powerClean")
            .setPageName("cleanFinish");
        switch (v.getId()) {
            case R.id.btn_disable_gps:
                GpsHelper.openLocationSettings();
                builder.setPosition("gps");
                break;
            case R.id.btn_disable_bluetooth:
                BluetoothHelper.openBluetoothSettings();
                builder.setPosition("bluetooth");
                break;
            default:
                break;
        }
        StatisticSender.sendPropEvent(builder.build());
    }
}
