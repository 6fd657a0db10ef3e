/*
 * Lazily creates one shared manager that saves tab-key lists as JSON in preferences and builds
 * bottom-bar tab items. getTabs never reads what was saved. It always returns the three built-in
 * tabs clean, space and more, in that order. Each tab gets its title, normal and selected icons,
 * key, badge flag and stats key from app resources.
 */
package com.cytaro;

import android.content.Context;

import com.google.gson.Gson;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomBarManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile BottomBarManager instance;
    
    private static final String KEY_BOTTOM_BAR_ITEMS = "key_home_bottombaritem";

    private BottomBarManager() {
    }

    public static BottomBarManager getInstance() {
        if (instance == null) {
            synchronized (BottomBarManager.class) {
                if (instance == null) {
                    instance = new BottomBarManager();
                }
            }
        }
        return instance;
    }

    public void saveTabs(List<String> itemKeys) {
        // Only lists of exactly four keys are saved; null or any other size is silently ignored.
        if (itemKeys != null && itemKeys.size() == 4) {
            Gson gson = new Gson();
            // The list is stored as a JSON array string; for example, keys clean, space, more, x
            // become ["clean","space","more","x"].
            PreferenceUtils.putObject(KEY_BOTTOM_BAR_ITEMS, (Object) gson.toJson(itemKeys));
        }
    }


    /**
     * A new list is built on each call, so callers may change it without affecting later calls.
     */
    public List<BottomTabItem> getTabs() {
        List<BottomTabItem> tempList = buildDefaultTabs();
        return tempList;
    }

    private List<BottomTabItem> buildDefaultTabs() {
        List<BottomTabItem> list = new ArrayList<>();
        list.add(createTab("clean"));
        list.add(createTab("space"));
        list.add(createTab("more"));
        return list;
    }

    /**
     * A key that matches no case returns null. Titles are read through AppActivityTracker's
     * context.
     */
    private BottomTabItem createTab(String key) {
        BottomTabItem item = null;
        Context context = AppActivityTracker.getContext();
        switch (key) {
            case "clean":
                item = new BottomTabItem();
                item.setTitle(context.getString(R.string.appstore_clean));
                item.setIconRes(R.drawable.selector_bottombar_clean);
                item.setKey("clean");
                item.setSelectedIconRes(R.drawable.tab_ic_clean_select);
                item.setHasBadge(true);
                item.withStatsKey("cleanTab");
                break;
            case "space":
                item = new BottomTabItem();
                item.setTitle(context.getString(R.string.appstore_space));
                item.setIconRes(R.drawable.selector_bottombar_space);
                item.setKey("space");
                item.setSelectedIconRes(R.drawable.tab_ic_space_select);
                item.setHasBadge(true);
                item.withStatsKey("spaceTab");
                break;
            case "more":
                item = new BottomTabItem();
                item.setTitle(context.getString(R.string.appstore_more));
                item.setIconRes(R.drawable.selector_bottombar_more);
                item.setKey("more");
                item.setSelectedIconRes(R.drawable.tab_ic_more_select);
                item.setHasBadge(true);
                item.withStatsKey("moreTab");
                break;
        }
        return item;
    }
}
