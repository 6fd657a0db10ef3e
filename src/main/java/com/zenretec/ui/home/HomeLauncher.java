/*
 * Static helpers that start the app's home screens by retargeting an Intent the caller supplies,
 * after setting its target class and launch flags. Every launcher returns without doing anything
 * when the context or the intent is null. startWithNavigationKey picks between the navigation
 * screen and the home tab using the app's foreground state and a value stored in shared
 * preferences. The tab and extra-key constants are public values for code that builds these
 * intents. lastClickTime is static, so one debounce window is shared by every caller of
 * isDebounceElapsed.
 */
package com.zenretec.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.util.AppForegroundHelper;

public class HomeLauncher
{
    public static final String NOTIFICATION_SOURCE = "notification";
    
    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final int TAB_INDEX_2 = 2;
    public static final int TAB_INDEX_3 = 3;
    public static final int TAB_INDEX_4 = 4;
    public static final int TAB_INDEX_5 = 5;
    public static final int TAB_INDEX_6 = 6;
    public static final int TAB_INDEX_7 = 7;
    public static final int TAB_INDEX_8 = 8;
    public static final int TAB_INDEX_9 = 9;
    public static final int TAB_INDEX_10 = 10;
    public static final int TAB_INDEX_11 = 11;
    public static final int TAB_INDEX_12 = 12;
    public static final int TAB_INDEX_13 = 13;
    public static final int TAB_INDEX_14 = 14;
    public static final int TAB_INDEX_15 = 15;
    
    public static final String EXTRA_HOMEPAGE_FROM = "key_homepage_from";
    public static final String EXTRA_SERIALIZABLE = "key_serializable";
    public static final String EXTRA_CLEAN_TARGET = "clean";
    public static final String EXTRA_PIC_CLEAN = "picClean";
    public static final String EXTRA_NEED_CHANGE_TAB = "key_need_change_tab";
    public static final String EXTRA_DEEPLINK_CONTENT = "deeplink_content";
    public static final String EXTRA_OBJECT_ACTION = "key_object_action";
    
    /**
     * Starts at 0, so the first isDebounceElapsed call measures from the epoch and always returns
     * true.
     */
    private static long lastClickTime;//防抖动
    
    public static void startHomeTab(Context context, Intent intent)
    {
        if (context == null || intent == null)
        {
            return;
        }
        
        // setClass replaces any component already on the intent, and setFlags replaces rather than
        // adds to the caller's flags, so flags set on the intent before this call are dropped.
        intent.setClass(context, HomeTabActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, which the flags set
        // above include.
        context.getApplicationContext().startActivity(intent);
    }
    
    public static void startNavigationTab(Context context, Intent intent)
    {
        if (context == null || intent == null)
        {
            return;
        }
        
        intent.setClass(context, NavigationActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.getApplicationContext().startActivity(intent);
    }
    
    public static void startHomeTabFromActivity(Activity context,
            Intent intent)
    {
        if (context == null || intent == null)
        {
            return;
        }
        
        intent.setClass(context, HomeTabActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Unlike startHomeTab, this starts the activity from the given Activity itself, with the
        // same flags.
        context.startActivity(intent);
    }
    
    public static void startWithNavigationKey(Context context, Intent intent,
            int navigationKey)
    {
        if (context == null || intent == null)
        {
            return;
        }
        
        SharedPreferences prefRead;
        // The preference is read through AppActivityTracker's context, not the context passed in.
        prefRead = AppActivityTracker.getContext()
                .getSharedPreferences("sp_ad", Context.MODE_PRIVATE);
        // When the key is absent the default of 3000 is used, so by default a launch made while
        // the app is in the background goes to the navigation screen.
        long displayOther = prefRead.getLong("key_display_other",
                3000);
        
        // Navigation is chosen only when the app is not in the foreground and the stored value is
        // above 1. For example, a stored 0 or 1 always sends the intent to the home tab.
        if (!AppForegroundHelper.isAppForeground() && displayOther > 1)
        {
            // The navigation key is added only on this branch; the home tab intent never carries
            // it.
            intent.putExtra("navigation_key", navigationKey);
            startNavigationTab(context, intent);
        }
        else
        {
            startHomeTab(context, intent);
        }
    }
    
    public static void startActivityClass(Context context, Class<?> cls,
            Intent intent)
    {
        if (context == null || intent == null)
        {
            return;
        }
        
        // Unlike the other launchers, this keeps the caller's flags and starts from the given
        // context directly.
        intent.setClass(context, cls);
        context.startActivity(intent);
    }
    
    /**
     * Returns true when more than 500 ms have passed since lastClickTime, and stores the current
     * time on every call. With a stored 1000 and a current 1400 it returns false and stores 1400.
     * A later call at 2000 then returns true and stores 2000.
     */
    public static boolean isDebounceElapsed()
    {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (0 < timeD && timeD > 500)
        {
            return true;
        }
        return false;
    }
}
