/*
 * Static Android helpers: hide the soft keyboard for an activity's focused view, format today's
 * date, convert dip to pixels, and check whether a package is installed. The install check prefers
 * AppDataCenter's cached app list and falls back to PackageManager.
 */
package com.cytaro;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenretec.os.AppActivityTracker;
import com.melrevik.libclean.datacenter.AppDataCenter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide against, so nothing happens.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String currentDate() {
        Date now = new Date();
        // Uses the default locale and time zone, giving an eight-digit year, month and day string
        // with no separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(now);
    }

    /**
     * 将dip转换为px
     */
    public static float dipToPx(Context context, float dip) {
        if (context == null) {
            return 0.0f;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds when the caller truncates to int; for example, 10 dip at density
        // 1.5 gives 15.5, which truncates to 15.
        float px = dip * scale + 0.5f;
        return px;
    }

    /**
     * 判断是否安装APP通过包名
     */
    public static boolean isAppInstalled(@NonNull String pkg) {
        AppDataCenter dataCenter = AppDataCenter.getInstance(AppActivityTracker.getContext());
        // The cached list is trusted only once it holds at least one app. An empty cache falls
        // through to PackageManager, where any exception, such as a missing package, means not
        // installed.
        if (dataCenter.getInstalledCount() > 0) {
            return dataCenter.hasApp(pkg);
        }
        try {
            AppActivityTracker.getContext().getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
