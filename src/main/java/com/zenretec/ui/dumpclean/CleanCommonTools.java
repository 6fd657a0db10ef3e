/*
 * Stores a list of CommonTool entries as one Gson-serialized JSON string in CacheUtils under a
 * single key, and reads it back into a list. It also offers small checks: whether either of two
 * fixed package names is installed, whether the API level is high enough and the icon loader is
 * available, and it reads and writes a mode value kept in AppSettings.
 */
package com.zenretec.ui.dumpclean;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytaro.AppUtils;
import com.zenretec.data.model.CommonTool;
import com.zenretec.util.AppIconLoader;
import com.zenretec.util.AppSettings;
import com.zenretec.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class CleanCommonTools {
    private static final String COMMON_FUNCTIONS_KEY = "commonFunctions";

    /**
     * Badge type codes; TitleBadge maps each code except TYPE_FEATURED (3) to a label, and any
     * code it does not match hides the badge.
     */
    public static final int TYPE_NEW = 1;
    public static final int TYPE_FIRST_RELEASE = 2;
    public static final int TYPE_SPECIAL = 4;
    public static final int TYPE_FEATURED = 3;
    public static final int TYPE_HOT = 5;
    public static final int TYPE_TREND = 6;

    public static void saveCommonTools(List<CommonTool> commonTools) {
        // Starting from an empty string means a null list or a serialization failure still writes,
        // replacing whatever was cached before.
        String content = "";
        try {
            if (commonTools != null) {
                Gson gson = new Gson();
                content = gson.toJson(commonTools);
            }
        } catch (Throwable e) {
            //ignore
        }
        CacheUtils.putString(COMMON_FUNCTIONS_KEY, content);
    }

    private static List<CommonTool> loadCommonTools() {
        String content = CacheUtils.getString(COMMON_FUNCTIONS_KEY);
        // A null cached string yields null, while a parse failure leaves the empty list created
        // below as the result.
        if (content == null) return null;
        List<CommonTool> result = new ArrayList<>();
        try {
            Gson gson = new Gson();
            result = gson.fromJson(content, new TypeToken<List<CommonTool>>() {
            }.getType());
        } catch (Throwable e) {
            //ignore
        }
        return result;
    }

    private static boolean isFeatureSupported() {
        // JELLY_BEAN_MR2 is API 18, so this needs API 19 or later and an available icon loader.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && AppIconLoader.isAvailable());
    }

    public static boolean isWeChatInstalled() {
        return AppUtils.isAppInstalled("com.tencent.mm");
    }

    public static boolean isQqInstalled() {
        return AppUtils.isAppInstalled("com.tencent.mobileqq");
    }


    /**
     * The mode is stored in the same AppSettings slot as the common-functions limit, so the two
     * are one value.
     */
    public static void setCleanMode(int mode) {
        AppSettings.setCommonFunctionsLimitNum(mode);
    }

    private static int getCleanMode() {
        return AppSettings.getCommonFunctionsLimitNum();
    }

}
