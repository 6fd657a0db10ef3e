/*
 * Builds the fixed list of rows for the main settings screen and tells the view when to redraw it.
 * onCreate must fill the list before onViewCreated hands it to the view. Rows for charging
 * protection and lock screen appear only when their remote switches allow, so the list has seven
 * to nine rows. The last row is used as the upgrade-check indicator. An accessibility refresh is
 * deferred until the next onResume.
 */
package com.zenretec.ui.settings.presenter;

import com.cytaro.LockScreenSettings;
import com.zenretec.R;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.power.charging.ChargingProtectionActivity;
import com.zenretec.ui.settings.SettingItem;
import com.zenretec.ui.settings.view.ISettingsView;
import com.zenretec.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class SettingsPresenter implements ISettingsPresenter {
    private final List<SettingItem> items;
    /**
     * Integer.MIN_VALUE means no refresh is pending; any index within the list marks one.
     */
    private int pendingRefreshPosition = Integer.MIN_VALUE;
    private ISettingsView view;

    public SettingsPresenter(ISettingsView view) {
        this.view = view;
        this.items = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        loadItems();
    }

    @Override
    public void onViewCreated() {
        view.renderData(items);
    }

    @Override
    public void onResume() {
        // A pending position outside the list is ignored and stays set; a valid one triggers a
        // single full redraw and is then cleared.
        if (pendingRefreshPosition < 0 || pendingRefreshPosition >= items.size()) {
            return;
        }
        view.notifyDataSetChanged();
        pendingRefreshPosition = Integer.MIN_VALUE;
    }

    @Override
    public void onSetAccessibility(int position) {
        if (position >= 0 && position < items.size()) {
            pendingRefreshPosition = position;
        }
    }

    @Override
    public void onStartCheckUpgrade() {
        // The last row is marked checked while the upgrade check runs.
        items.get(items.size() - 1).checked = true;
        view.notifyDataSetChanged();
    }

    @Override
    public void onFinishCheckUpgrade() {
        SettingItem settingItem = items.get(items.size() - 1);
        settingItem.checked = false;
        int versionCode = ProcessUtil.getVersionCode(AppActivityTracker.getContext());
        // The row is clickable only when no newer version is known. For example, with current
        // version 120 and latest 121, it becomes unclickable; with latest 120, it stays clickable.
        settingItem.clickable = AppSettings.getLatestVersion(AppActivityTracker.getContext(), versionCode) <= versionCode;
        view.notifyDataSetChanged();
    }

    /**
     * Rows are added in display order, and each style number picks that row's layout in the view.
     * Because the two conditional rows sit in the middle, the positions of the rows after them
     * shift depending on which of the two are present.
     */
    private void loadItems() {
        SettingItem item;

        item = new SettingItem();
        item.style = 9;
        item.titleRes = R.string.clean_setting_title;
        item.enabled = false;
        items.add(item);

        item = new SettingItem();
        item.style = 3;
        item.titleRes = R.string.ongoing_notification_title;
        item.enabled = false;
        items.add(item);

        item = new SettingItem();
        item.style = 13;
        item.titleRes = R.string.auto_clean;
        item.enabled = false;
        items.add(item);

        item = new SettingItem();
        item.style = 14;
        item.titleRes = R.string.application_deceive;
        item.enabled = false;
        items.add(item);

        if (AppSettings.isChargingProtectionCloudSwitch()
                && !ChargingProtectionActivity.isSettingItemHidden()) {
            item = new SettingItem();
            item.style = 11;
            item.titleRes = R.string.charging_protection;
            item.enabled = false;
            items.add(item);
        }

        if (LockScreenSettings.isCloudSwitchOn() && !LockScreenSettings.isIntervalReached()) {
            item = new SettingItem();
            item.style = 12;
            item.titleRes = R.string.lock_screen;
            item.enabled = false;
            items.add(item);
        }

        item = new SettingItem();
        item.style = 10;
        item.titleRes = R.string.setting_item_recommend_title;
        item.enabled = false;
        items.add(item);

        item = new SettingItem();
        item.style = 6;
        item.titleRes = R.string.str_user_agree;
        item.enabled = false;
        items.add(item);

        item = new SettingItem();
        item.style = 7;
        item.titleRes = R.string.str_user_secret;
        item.enabled = false;
        items.add(item);
    }
}
