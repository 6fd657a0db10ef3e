/*
 * Builds and updates the rows of the notification-clean settings screen and keeps them in step
 * with the switches stored in AppSettings. The list always starts with the master switch at index
 * 0; when cleaning is on and apps exist, a header row follows at index 1 and app rows begin at
 * APP_ITEM_START_INDEX, grouped as enabled, disabled, then unselected. Those three group lists are
 * kept beside settingsItems so that onInstall can rebuild the rows in group order, and onUninstall
 * removes an app from every list. The view is only re-rendered with the full list while cleaning
 * is enabled.
 */
package com.zenretec.ui.settings.presenter;

import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.mode.InstalledApp;
import com.cytaro.NotificationCleanSwitchEvent;
import com.cytaro.ShareOptions;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.settings.SettingUtils;
import com.zenretec.ui.settings.view.INotificationCleanSettingsView;
import com.zenretec.util.AppSettings;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationCleanPresenter implements INotificationCleanSettingsPresenter {
    /**
     * Rows before this index are the switcher and the list header, so app rows start here and
     * onInstall keeps exactly these first rows when it rebuilds.
     */
    public static final int APP_ITEM_START_INDEX = 2;
    private static final int SWITCH_INDEX = 0;
    private final List<ShareOptions> settingsItems;
    private final List<ShareOptions> enabledItems;
    private final List<ShareOptions> disabledItems;
    private final List<ShareOptions> unselectedItems;
    private INotificationCleanSettingsView view;
    private int pendingIndex;

    public NotificationCleanPresenter(INotificationCleanSettingsView view) {
        this.view = view;
        this.settingsItems = new ArrayList<>();
        this.disabledItems = new ArrayList<>();
        this.enabledItems = new ArrayList<>();
        this.unselectedItems = new ArrayList<>();
    }

    @Override
    public void onViewCreated() {
        loadSettingsItems();
    }

    @Override
    public void onActivityCreated() {
        if (view != null) {
            view.renderSettingsData(settingsItems);
        }
    }

    @Override
    public void onSwitcherClick(int index) {
        int count = settingsItems.size();
        if (index < 0 || index >= count) {
            return;
        }
        // The master switch flips the stored setting; index 1 is the header and falls through both
        // branches untouched.
        if (index == 0) {
            boolean enableNotification = AppSettings.isEnableCleanNotification();
            AppSettings.setEnableCleanNotification(!enableNotification);
            List<ShareOptions> data = new ArrayList<>();
            // Turning off renders a one-row list but leaves settingsItems intact, so turning on
            // again can reuse the app rows without a reload.
            if (enableNotification) {
                data.add(createSwitcherItem(false));
            } else {
                // A single row means the list was built while cleaning was off; the setting is
                // already flipped above, so loadSettingsItems now builds the app rows.
                if (count == 1) {
                    loadSettingsItems();
                } else {
                    ShareOptions switcherItem = settingsItems.get(0);
                    switcherItem.checked = true;
                    switcherItem.filePath = AppActivityTracker.getContext().getString(R.string.enable_clean_notification_content);
                }
                data = settingsItems;
            }
            if (view != null) {
                view.renderSettingsData(data);
            }
            EventBus.getDefault().post(new NotificationCleanSwitchEvent());
            if (enableNotification) {
                StatisticSender.recordEvent("notificationclean_settings_closeall");
            }
        } else if (index >= APP_ITEM_START_INDEX) {
            ShareOptions currentItem = settingsItems.get(index);
            Set<String> disablePkgForAll = AppSettings.getDisableCleanPackages(new HashSet<String>());
            // A checked row is being turned off: its package joins the disabled set and leaves the
            // blacklist, and turning on does the reverse. The row keeps its place in its group
            // until the next full load.
            if (currentItem.checked) {
                if (disablePkgForAll.isEmpty()) {
                    // 尚未保存过设置时，以默认列表为基础
                    Set<String> systemSigPkgSet = SettingUtils.getDisabledPackages();
                    systemSigPkgSet.add(currentItem.content);
                    AppSettings.addDisableCleanPackage(systemSigPkgSet.toArray(new String[0]));
                } else {
                    AppSettings.addDisableCleanPackage(new String[]{currentItem.content});
                }
                AppSettings.removeNotificationCleanBlacklist(currentItem.content);
                currentItem.checked = false;
                currentItem.filePath = AppActivityTracker.getContext().getString(R.string.disable_clean_notification_content);
            } else {
                if (disablePkgForAll.isEmpty()) {
                    // 尚未保存过设置时，以默认列表为基础
                    Set<String> systemSigPkgSet = SettingUtils.getDisabledPackages();
                    systemSigPkgSet.remove(currentItem.content);
                    AppSettings.addDisableCleanPackage(systemSigPkgSet.toArray(new String[0]));
                } else {
                    AppSettings.removeDisableCleanPackage(currentItem.content);
                }
                AppSettings.addNotificationCleanBlacklist(new String[]{currentItem.content});
                currentItem.checked = true;
                currentItem.filePath = AppActivityTracker.getContext().getString(R.string.clean_notification_sub_content);
            }
            if (view != null) {
                view.renderSettingsData(settingsItems);
            }
            // Only switching an app off is recorded, keyed by its package name.
            if (!currentItem.checked) {
                StatisticSender.recordEvent("notificationclean_settings_close_" + currentItem.content);
            }
        }
    }

    @Override
    public void onInstall(String packageName) {
        int count = settingsItems.size();
        if (TextUtils.isEmpty(packageName) || count == 0) {
            return;
        }
        boolean enableNotification = AppSettings.isEnableCleanNotification();
        // With cleaning off, loadSettingsItems leaves only the switcher row, so there is nothing
        // to insert into; a longer list survives here only when the switch was turned off after
        // the list was built.
        if (!enableNotification && count < 2) {
            return;
        }
        ConcurrentHashMap<String, InstalledApp> pendingAppsMap = AppDataCenter.getInstance().getPendingApps();
        InstalledApp installedApp = AppDataCenter.getInstance().getApp(packageName);
        if (installedApp != null) {
            Set<String> disablePkgForAll = SettingUtils.getDisabledPackages();
            Set<String> enablePkgForAll = SettingUtils.getEnabledSystemPackages();
            ShareOptions appItem = new ShareOptions();
            appItem.imageUri = UriUtil.parseUriOrNull("app://" + packageName);
            appItem.title = installedApp.appName;
            appItem.content = packageName;
            // Pending apps without the system signature are opt-out, enabled unless listed in the
            // disabled set; every other app is opt-in and is unselected unless listed in the
            // enabled system set. This matches the rules in loadSettingsItems.
            if (pendingAppsMap.keySet().contains(packageName) && !installedApp.isSignedWithSysSignature) {
                if (disablePkgForAll.contains(packageName)) {
                    appItem.filePath = AppActivityTracker.getContext().getString(R.string.disable_clean_notification_content);
                    appItem.checked = false;
                    disabledItems.add(appItem);
                    sortByAppName(disabledItems);
                } else {
                    appItem.filePath = AppActivityTracker.getContext().getString(R.string.clean_notification_sub_content);
                    appItem.checked = true;
                    enabledItems.add(appItem);
                    sortByAppName(enabledItems);
                }
            } else if (!enablePkgForAll.contains(packageName)) {
                appItem.filePath = AppActivityTracker.getContext().getString(R.string.disable_clean_notification_content);
                appItem.checked = false;
                unselectedItems.add(appItem);
                sortByAppName(unselectedItems);
            } else {
                appItem.filePath = AppActivityTracker.getContext().getString(R.string.clean_notification_sub_content);
                appItem.checked = true;
                enabledItems.add(appItem);
                sortByAppName(enabledItems);
            }
            // With the header already present, the rows are rebuilt from the first two rows plus
            // the three sorted groups, so the new app lands inside its group rather than at the
            // end.
            if (count >= 2) {
                List<ShareOptions> resultItems = new ArrayList<>();
                resultItems.addAll(settingsItems.subList(0, APP_ITEM_START_INDEX));
                resultItems.addAll(enabledItems);
                resultItems.addAll(disabledItems);
                resultItems.addAll(unselectedItems);
                settingsItems.clear();
                settingsItems.addAll(resultItems);
            } else {
                // Only the switcher exists, so the header is added before the groups, giving the
                // same layout loadSettingsItems builds.
                settingsItems.add(createListTitleItem());
                settingsItems.addAll(enabledItems);
                settingsItems.addAll(disabledItems);
                settingsItems.addAll(unselectedItems);
            }
            // While cleaning is off, the list is updated silently and is shown once the switch is
            // turned back on.
            if (view != null && enableNotification) {
                view.renderSettingsData(settingsItems);
            }
        }
    }

    @Override
    public void onUninstall(String packageName) {
        if (TextUtils.isEmpty(packageName) || settingsItems.size() == 0) {
            return;
        }
        Iterator<ShareOptions> itemIterator = settingsItems.iterator();
        while (itemIterator.hasNext()) {
            ShareOptions option = itemIterator.next();
            // Rows are matched by package name, and the same object is removed from whichever
            // group list holds it; only the first match is removed.
            if (packageName.equals(option.content)) {
                itemIterator.remove();
                enabledItems.remove(option);
                disabledItems.remove(option);
                unselectedItems.remove(option);
                break;
            }
        }
        // When only the switcher and the header remain, the header is dropped. For example,
        // removing the last app from a three-row list leaves two rows, and the header at index 1
        // goes, so the list returns to the one-row form that onSwitcherClick and onInstall check
        // for.
        if (settingsItems.size() == APP_ITEM_START_INDEX) {
            settingsItems.remove(APP_ITEM_START_INDEX - 1);
        }
        if (view != null && AppSettings.isEnableCleanNotification()) {
            view.renderSettingsData(settingsItems);
        }
    }

    /**
     * Rebuilds every row from scratch. With cleaning off, it leaves only the switcher row. With it
     * on, it builds the header and app rows, unless no app qualifies, in which case the switcher
     * again stands alone.
     */
    private void loadSettingsItems() {
        boolean enableNotification = AppSettings.isEnableCleanNotification();
        if (settingsItems.size() != 0) {
            settingsItems.clear();
            enabledItems.clear();
            disabledItems.clear();
            unselectedItems.clear();
        }
        settingsItems.add(createSwitcherItem(enableNotification));
        ConcurrentHashMap<String, InstalledApp> pendingAppsMap = AppDataCenter.getInstance().getPendingApps();
        ConcurrentHashMap<String, InstalledApp> removedAppsMap = AppDataCenter.getInstance().getRemovedApps();
        if (enableNotification) {
            Set<String> disablePkgForAll = SettingUtils.getDisabledPackages();
            Set<String> enablePkgForAll = SettingUtils.getEnabledSystemPackages();
            Iterator<Map.Entry<String, InstalledApp>> entryIterator = pendingAppsMap.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, InstalledApp> pair = entryIterator.next();
                if (pair == null || pair.getKey() == null) {
                    continue;
                }
                InstalledApp installedApp = pair.getValue();
                if (installedApp == null) {
                    continue;
                }
                // System-signed pending apps are moved into the removed-apps map instead of being
                // listed here, so the second loop below lists them under the opt-in rule.
                if (installedApp.isSignedWithSysSignature) {
                    removedAppsMap.put(pair.getKey(), pair.getValue());
                    continue;
                }
                ShareOptions appItem = new ShareOptions();
                appItem.content = pair.getKey();
                appItem.imageUri = UriUtil.parseUriOrNull("app://" + appItem.content);
                appItem.title = installedApp.appName;
                // Pending apps are enabled by default and switched off only by membership in the
                // disabled set.
                boolean enable = !disablePkgForAll.contains(appItem.content);
                appItem.filePath = AppActivityTracker.getContext().getString(enable
                        ? R.string.clean_notification_sub_content : R.string.disable_clean_notification_content);
                appItem.checked = enable;
                if (enable) {
                    enabledItems.add(appItem);
                } else {
                    disabledItems.add(appItem);
                }
            }
            for (Map.Entry<String, InstalledApp> pair : removedAppsMap.entrySet()) {
                if (pair == null) {
                    continue;
                }
                InstalledApp installedApp = pair.getValue();
                if (installedApp == null) {
                    continue;
                }
                ShareOptions appItem = new ShareOptions();
                appItem.content = pair.getKey();
                appItem.imageUri = UriUtil.parseUriOrNull("app://" + appItem.content);
                appItem.title = installedApp.appName;
                // Apps from the removed map are off by default and enabled only when named in the
                // enabled system set; the rest go to the unselected group.
                boolean enable = enablePkgForAll.contains(appItem.content);
                appItem.filePath = AppActivityTracker.getContext().getString(enable
                        ? R.string.clean_notification_sub_content : R.string.disable_clean_notification_content);
                appItem.checked = enable;
                if (enable) {
                    enabledItems.add(appItem);
                } else {
                    unselectedItems.add(appItem);
                }
            }

            // Returning here, before the header is added, keeps the list at one row when there are
            // no apps to show.
            if (enabledItems.isEmpty() && disabledItems.isEmpty() && unselectedItems.isEmpty()) {
                return;
            }

            sortByAppName(enabledItems);
            sortByAppName(disabledItems);
            sortByAppName(unselectedItems);
            settingsItems.add(createListTitleItem());
            settingsItems.addAll(enabledItems);
            settingsItems.addAll(disabledItems);
            settingsItems.addAll(unselectedItems);
        }
    }

    /**
     * Sorts the list in place by title. Rows with a non-empty title come before rows whose title
     * is null or empty; lists that are null or empty are left as they are.
     */
    private void sortByAppName(List<ShareOptions> shareOptions) {
        if (shareOptions == null || shareOptions.isEmpty()) {
            return;
        }
        Collections.sort(shareOptions, new Comparator<ShareOptions>() {
            @Override
            public int compare(ShareOptions o1, ShareOptions o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                } else if (o1 != null && !TextUtils.isEmpty(o1.title)) {
                    if (o2 != null && !TextUtils.isEmpty(o2.title)) {
                        int diff = o1.title.compareTo(o2.title);
                        if (diff < 0) {
                            return 1;
                        } else {
                            return diff > 0 ? -1 : 0;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    return 1;
                }
            }
        });
    }

    private ShareOptions createSwitcherItem(boolean enableAll) {
        ShareOptions switcherItem = new ShareOptions();
        switcherItem.imageUri = UriUtil.parseUriOrNull("res:///" + R.drawable.home_ic_notificationclean);
        switcherItem.title = AppActivityTracker.getContext().getString(R.string.clean_notification_title);
        switcherItem.filePath = AppActivityTracker.getContext().getString(enableAll
                ? R.string.enable_clean_notification_content : R.string.disable_clean_notification_content);
        switcherItem.checked = enableAll;
        switcherItem.enabled = false;
        return switcherItem;
    }

    /**
     * Mode 2 marks this row as the header above the app rows; it has only a title.
     */
    private ShareOptions createListTitleItem() {
        ShareOptions listTitleItem = new ShareOptions();
        listTitleItem.mode = 2;
        listTitleItem.title = AppActivityTracker.getContext().getString(R.string.clean_notification_list_title);
        return listTitleItem;
    }
}
