/*
 * Turns a list of InstalledApp into the rows of a ListView with pinned section headers, kept in
 * displayItems as AppListItem values. On the pinned page the apps are sorted newest first and
 * split into those updated within three days and the rest, each group under a header with its
 * count; on the flat page one header comes before the apps in their given order. On the pinned
 * page, app rows show an uninstall button handled by onClick. onClick either starts the system
 * delete screen or shows a dialog that drops the app and rebuilds the rows. On the flat page,
 * tapping a row opens the app's details.
 */
package com.zenretec.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.common.util.UriUtil;
import com.melrevik.libclean.mode.InstalledApp;
import com.zenretec.R;
import com.zenretec.library.util.ProcessUtil;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.manager.widget.PinnedSectionListView;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.util.AppUtils;
import com.zenretec.util.ItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InstalledAppAdapter extends BaseAdapter implements View.OnClickListener, PinnedSectionListView.PinnedSectionListAdapter {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_APP = 1;
    /**
     * Header and app types are 0 and 1, inside the range from 0 to VIEW_TYPE_COUNT - 1 that
     * ListView requires from getItemViewType.
     */
    public static final int VIEW_TYPE_COUNT = 2;
    private Activity activity;
    /**
     * This is the same list object the fragment refills, so refresh always sees its latest
     * contents.
     */
    private ArrayList<InstalledApp> apps;
    private ArrayList<InstallManagerFragment.AppListItem> displayItems;
    private Map<String, Long> appSizes;
    private int pageType;


    public InstalledAppAdapter(Activity activity, ArrayList<InstalledApp> apps, int pageType, Map<String, Long> appSizes) {
        this.activity = activity;
        this.apps = apps;
        this.pageType = pageType;
        if (appSizes != null) {
            this.appSizes = appSizes;
        } else {
            this.appSizes = new HashMap<>();
        }
        buildItems(apps);
    }

    /**
     * 更新
     */
    public void refresh() {
        // The old list is cleared and buildItems then assigns a new one, so displayItems is
        // replaced rather than extended.
        displayItems.clear();
        buildItems(apps);
        notifyDataSetChanged();
    }

    /**
     * 生成数据
     *
     * @param apps
     */
    private void buildItems(ArrayList<InstalledApp> apps) {
        // With a null list, displayItems keeps its previous value, which is null on the first
        // build, and getCount then reports 0.
        if (apps == null) {
            return;
        }

        displayItems = new ArrayList<InstallManagerFragment.AppListItem>();

        // Any page type other than the two known ones leaves the new list empty.
        switch (pageType) {
            case InstallManagerFragment.PAGE_TYPE_PINNED:
                buildPinnedItems(apps);
                break;

            case InstallManagerFragment.PAGE_TYPE_FLAT:
                buildFlatItems(apps);
                break;

            default:
                break;
        }
    }

    private void buildFlatItems(ArrayList<InstalledApp> apps) {
        if (apps == null) {
            return;
        }

        for (int i = 0; i < apps.size(); ++i) {
            displayItems.add(new InstallManagerFragment.AppListItem(VIEW_TYPE_APP, apps.get(i)));
        }

        // The flat header is added only when there is at least one app, and its text carries no
        // count.
        if (!displayItems.isEmpty()) {
            String headerString = activity.getResources().getString(R.string.install_sys_apps_count);
            displayItems.add(0, createHeader(headerString));
        }
    }

    private void buildSortedItems(ArrayList<InstalledApp> apps) {
        if (apps == null) {
            return;
        }

        for (int i = 0; i < apps.size(); ++i) {
            displayItems.add(new InstallManagerFragment.AppListItem(VIEW_TYPE_APP, apps.get(i)));
        }

        // Sorting in ascending order by lastUpdateTime and then reversing gives newest first:
        // times 100, 300, 200 become 100, 200, 300 and then 300, 200, 100.
        Collections.sort(displayItems);
        Collections.reverse(displayItems);
    }

    private void buildPinnedItems(ArrayList<InstalledApp> apps) {
        if (apps == null) {
            return;
        }


        buildSortedItems(apps);

        ArrayList<InstallManagerFragment.AppListItem> pinnedApps = new ArrayList<InstallManagerFragment.AppListItem>();
        ArrayList<InstallManagerFragment.AppListItem> displayApps = new ArrayList<InstallManagerFragment.AppListItem>();
        int itemcount = displayItems.size();

        for (int i = 0; i < itemcount; i++) {
            InstallManagerFragment.AppListItem item = displayItems.get(i);
            // isRecentlyInstalled counts an app as recent when the current time minus
            // lastUpdateTime is at most three days, so an app updated 2 days ago (172800000 ms) is
            // pinned and one updated 4 days ago is not. The split keeps the newest-first order
            // inside each group, and headers are added only after this loop.
            if (isRecentlyInstalled(item.app.lastUpdateTime))
                pinnedApps.add(item);
            else
                displayApps.add(item);
        }

        displayItems.clear();

        if (!pinnedApps.isEmpty()) {
            String fromString = activity.getResources().getString(R.string.recently_installed_apps_num);
            // The group size is formatted into the string resource. With 2 recent apps and 5
            // others, the list becomes a header, 2 apps, a header and 5 apps, for 9 rows in all.
            String headerString = String.format(fromString, pinnedApps.size());
            pinnedApps.add(0, createHeader(headerString));
            displayItems.addAll(pinnedApps);
        }

        if (!displayApps.isEmpty()) {
            String fromString = activity.getResources().getString(R.string.commonly_used_apps_num);
            String headerString = String.format(fromString, displayApps.size());
            displayApps.add(0, createHeader(headerString));
            displayItems.addAll(displayApps);
        }

        displayApps.clear();
        pinnedApps.clear();
    }

    private InstallManagerFragment.AppListItem createHeader(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }

        InstallManagerFragment.AppListItem header = new InstallManagerFragment.AppListItem(VIEW_TYPE_HEADER);
        header.title = title;
        return header;
    }

    /**
     * 是否是最近安装
     *
     * @param lastUpdateTime 最近更新时间
     */
    private boolean isRecentlyInstalled(long lastUpdateTime) {
        // 3 days in milliseconds = 259200000
        return System.currentTimeMillis() - lastUpdateTime <= 3 * 24 * 60 * 60 * 1000;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return displayItems != null ? displayItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getDisplayItem(position);
    }

    public InstallManagerFragment.AppListItem getDisplayItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public boolean isEmpty() {
        return (displayItems == null || displayItems.isEmpty());
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type is returned, so header rows and app rows recycle separate views.
        return getDisplayItem(position).type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Header rows are the ones reported to PinnedSectionListView as pinned.
        return viewType == VIEW_TYPE_HEADER;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers return false, so only app rows respond to clicks.
        return getDisplayItem(position).isApp();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(getDisplayItem(position).isHeader()) {
            ItemViewHolder itemViewHolder;
            itemViewHolder = ItemViewHolder.get(activity, convertView, parent, R.layout.listview_base_show, position);

            itemViewHolder.setText(R.id.tv_head, (CharSequence) getDisplayItem(position).title);
            return itemViewHolder.getConvertView();
        } else {
            ItemViewHolder itemViewHolder;
            itemViewHolder = ItemViewHolder.get(activity,
                    convertView, parent, R.layout.installed_app_listview_item, position);

            InstalledApp app = getDisplayItem(position).app;

            itemViewHolder.setText(R.id.appname, (CharSequence) app.appName);

            if (!TextUtils.isEmpty(app.versionName)) {
                // A leading v or V is stripped from the stored versionName itself, and a V is
                // added back for display. So v1.2 and 1.2 both show as V followed by the formatted
                // 1.2, and the stripped value stays on the app object.
                if (app.versionName.startsWith("V") || app.versionName.startsWith("v")) {
                    app.versionName = app.versionName.substring(1);
                }
            }

            itemViewHolder.setText(R.id.appversion, (CharSequence) ("V" + AppUtils.formatVersionName(app.versionName)));

            // A size appears only once loadAppSizes has stored one for the package; until then, or
            // when the package could not be found, the line is hidden.
            if (appSizes.containsKey(app.packageName)) {
                Long longValue = appSizes.get(app.packageName);
                long l = longValue == null ? 0 : longValue;
                itemViewHolder.setText(R.id.appSize, (CharSequence) activity.getResources().getString(R.string.installapp_total_size_tip, ProcessUtil.formatFileSize(l)));
                itemViewHolder.setVisibility(R.id.appSize, View.VISIBLE);
            } else
                itemViewHolder.setVisibility(R.id.appSize, View.GONE);

            itemViewHolder.setImageURI(R.id.icon, UriUtil.parseUriOrNull("app://" + app.packageName));
            View deleteBtn;
            // On the pinned page the uninstall button handles clicks. On the flat page the button
            // is hidden and the whole row opens the app details instead. The button still gets a
            // listener and tags on both pages.
            if (pageType == InstallManagerFragment.PAGE_TYPE_PINNED) {
                deleteBtn = itemViewHolder.setVisibility(R.id.uninstall_btn, View.VISIBLE);
            } else {
                deleteBtn = itemViewHolder.setVisibility(R.id.uninstall_btn, View.GONE);
                itemViewHolder.getConvertView().setOnClickListener(new UninstallClickListener(app));

            }
            deleteBtn.setOnClickListener(this);
            // The plain tag holds the row position for onClick, and the tag keyed by the button's
            // id holds the label passed to StatisticSender.
            deleteBtn.setTag(position);
            deleteBtn.setTag(deleteBtn.getId(), "uninstall_button");
            return itemViewHolder.getConvertView();
        }
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();

        // The statistic event is dispatched before any check, so it is sent even when the position
        // later turns out to be invalid.
        StatisticSender.dispatchEvent(v.getTag(v.getId()));

        if (object == null) {
            return;
        }

        int i = Integer.parseInt(object.toString());
        // The position is checked against the current rows because the list may have been rebuilt
        // since the view was bound.
        if (i < 0 || i >= getCount()) {
            return;
        }

        // A header row has no app, which ends the click here.
        InstalledApp app = getDisplayItem(i).app;

        if (app == null) {
            return;
        }

        final Uri packageURI = Uri.parse("package:" + app.packageName);
        app.traceInfo = getDisplayItem(i).app.traceInfo;

		try {
			// The package is looked up again because it may have been removed since the list was
			// built; only a package that is still found gets the ACTION_DELETE screen.
			PackageInfo info = activity.getPackageManager().getPackageInfo(app.packageName, 0);
			if(info != null) {
                Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
                activity.startActivity(intent);
			} else {
                showAppMissingDialog(app) ;
			}
		} catch (PackageManager.NameNotFoundException e) {
            showAppMissingDialog(app) ;
		}
    }

    private void showAppMissingDialog(final InstalledApp app){
        final MarketDialog dialog = new MarketDialog(activity);
        // The list changes only when the dialog's single button is pressed.
        dialog.setTitleRes(R.string.alert).addContentText("该应用不存在").setSingleButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // apps is the fragment's shared list; refresh rebuilds displayItems from it.
                apps.remove(app);
                refresh();
            }
        }).show();
    }

    /**
     * Row click handler for the flat page, bound to one app when the row is bound; a null app
     * makes the click do nothing.
     */
    private class UninstallClickListener implements View.OnClickListener{
        InstalledApp app;
        public UninstallClickListener(InstalledApp app) {
            this.app = app;
        }

        @Override
        public void onClick(View v) {
            if (app != null) {
                AppUtils.showAppDetails(activity, app.packageName);
            }
        }
    }
}
