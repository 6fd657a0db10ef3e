/*
 * Shows one of two app lists from AppDataCenter, chosen by the pageType argument: the pending apps
 * with pinned section headers, or the removed apps as a flat list. The fragment registers as an
 * observer in onCreate and unregisters in onDestroy. On install or remove events it refills
 * installedApps and asks the adapter to rebuild its rows. installedApps and appSizes are handed to
 * InstalledAppAdapter by reference, so both the refills and the background size lookup in
 * loadAppSizes reach the adapter through that shared state.
 */
package com.zenretec.ui.manager;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.datacenter.CleanObservable;
import com.melrevik.libclean.datacenter.CleanObserver;
import com.melrevik.libclean.mode.InstalledApp;
import com.cytaro.RxSchedulers;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.LoadingFragment;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.ListViewTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InstallManagerFragment extends LoadingFragment implements CleanObserver
{
    public static final int PAGE_TYPE_PINNED = 0;
    public static final int PAGE_TYPE_FLAT = 1;

    private ListView listView;
    private InstalledAppAdapter adapter;
    private ArrayList<InstalledApp> installedApps = new ArrayList<InstalledApp>();

    private PackageManager packageManager;
    private AppDataCenter appDataCenter;
    private int pageType;
    /**
     * Maps a package name to its APK file length in bytes. It is filled on the main thread after
     * loadAppSizes finishes, and the adapter reads it when binding rows.
     */
    private  HashMap<String, Long> appSizes = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        packageManager = AppActivityTracker.getContext().getPackageManager();
        appDataCenter = AppDataCenter.getInstance(AppActivityTracker.getContext());
        // Registering here rather than when the view is built means update can run before
        // onCreateContent; it then refills installedApps but skips the adapter, which is still
        // null.
        appDataCenter.addObserver2(this);
    }


    @Override
    public void onDestroy()
    {
        AppDataCenter.getInstance(AppActivityTracker.getContext()).removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View view, Bundle bundle) {
        super.onCreateContent(inflater, view, bundle);
        if (getArguments() != null)
        {
            // With no arguments, or no pageType key, the page stays PAGE_TYPE_PINNED.
            pageType = getArguments().getInt("pageType", PAGE_TYPE_PINNED);
        }

        View contentView;
        // Cleared before refilling so that a recreated view does not append the same apps twice.
        installedApps.clear();

        // 设置内容
        if(pageType == PAGE_TYPE_PINNED)
        {
            contentView = inflateContent(inflater, R.layout.installed_apps_with_pinned_section, (ViewGroup) view);

            Map<String, InstalledApp> list = appDataCenter.getPendingApps();
            Collection<InstalledApp> values = list.values();
            installedApps.addAll(values);
        }
        else
        {
            contentView = inflateContent(inflater, R.layout.installed_apps, (ViewGroup) view);
            Map<String, InstalledApp> list2 = appDataCenter.getRemovedApps();
            installedApps.addAll(list2.values());
        }

        // 显示ListView
        listView = (ListView) contentView.findViewById(R.id.listview);

        ListViewTouchListener listViewTouchListener = new ListViewTouchListener(listView);
        listView.setOnTouchListener(listViewTouchListener);

        // The adapter is created before loadAppSizes because the size callback calls
        // notifyDataSetChanged on it.
        adapter = new InstalledAppAdapter(getActivity(), installedApps, pageType, appSizes);
        listView.setEmptyView(contentView.findViewById(R.id.empty_view));
        listView.setAdapter(adapter);

        // 显示状态
        showContent();

        loadAppSizes();

    }

    /**
     * One row of InstalledAppAdapter: either a header carrying only a title, or an app row
     * carrying an InstalledApp. The type value doubles as the ListView view type.
     */
    static class AppListItem implements Comparable<Object> {
        public final InstalledApp app;
        public final int type;
        public String title;

        public AppListItem(int type) {
            this(type, null);
        }

        public AppListItem(int type, InstalledApp app) {
            this.type = type;
            this.app = app;
        }

        public boolean isHeader() {
            return type == InstalledAppAdapter.VIEW_TYPE_HEADER;
        }

        public boolean isApp() {
            return type == InstalledAppAdapter.VIEW_TYPE_APP;
        }

        /**
         * Orders by lastUpdateTime in ascending order and throws for header rows, whose app is
         * null, so sorting is done only on lists of app rows before any header is inserted. For
         * example, times 500 and 200 give 1.
         */
        public int compareUpdateTime(AppListItem another) {
            if (another == null || another.app == null || app == null) {
                throw new NullPointerException("Object can not be null!");
            }

            if (app.lastUpdateTime > another.app.lastUpdateTime) {
                return 1;
            } else if (app.lastUpdateTime < another.app.lastUpdateTime) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public int compareTo(Object another) {
            return compareUpdateTime((AppListItem)another);
        }
    }

    /**
     * 被观察者发生变化时被调用此方法，并将信息封装在 pair 对象里
     */
    @Override
    public void update(CleanObservable obs, Object data) {
        if (data instanceof Pair<?, ?>) {
            Pair<String, Object> pair = (Pair<String, Object>) data;
            // Only these two keys trigger a reload; any other pair, and any data that is not a
            // pair, is ignored.
            if (pair.first.equals("pref.app.remove") || pair.first.equals("pref.app.install")) {
                if (installedApps != null) {
                    installedApps.clear();
                    if (pageType == PAGE_TYPE_PINNED) {
                        installedApps.addAll(appDataCenter.getPendingApps().values());
                    } else {
                        installedApps.addAll(appDataCenter.getRemovedApps().values());
                    }
                    if (pair.first.equals("pref.app.remove")) {

                    }
                }
                if (adapter != null) {
                    // refresh rebuilds the rows from the same installedApps list that was just
                    // refilled, and sizes are then looked up again for the new set of apps.
                    adapter.refresh();
                    loadAppSizes();
                }
            }
        }
    }

    @Override
    protected boolean isContentReady() {
        return true;
    }



    private void loadAppSizes() {
        // The background work iterates this snapshot, so a later clear or refill of installedApps
        // on the main thread does not change the list under it.
        final List<InstalledApp> copyList = new ArrayList<InstalledApp>();
        if (installedApps != null) {
            copyList.addAll(installedApps);
        }
        // The lookups run on the io scheduler and are observed on RxSchedulers.mainThread(), where
        // the callback below updates the shared map and the adapter.
        Observable.create(new Observable.OnSubscribe<HashMap<String, Long>>() {
            @Override
            public void call(Subscriber<? super  HashMap<String, Long>> subscriber) {
                try {
                    HashMap<String, Long> sizes = new HashMap<>();
                    for (InstalledApp installedApp: copyList) {
                        try {
                            // The size is the length of the file at the app's sourceDir. Packages
                            // that are no longer known are left out of the map, and the adapter
                            // then hides their size line.
                            sizes.put(installedApp.packageName, new File(packageManager
                                    .getApplicationInfo(installedApp.packageName, 0).sourceDir).length());
                        } catch (PackageManager.NameNotFoundException e) {
                            // removed meanwhile: no size shown
                        }
                    }

                    subscriber.onNext(sizes);
                    subscriber.onCompleted();
                } catch (Exception e) {

                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new Action1< HashMap<String, Long>>() {
            @Override
            public void call(HashMap<String, Long> appSizes) {
                // putAll merges rather than replaces, so sizes of apps that are no longer listed
                // stay in the map but are never shown, because rows exist only for listed apps.
                InstallManagerFragment.this.appSizes.putAll(appSizes);
                adapter.notifyDataSetChanged();
            }
        });
    }

}
