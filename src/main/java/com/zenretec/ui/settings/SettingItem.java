/*
 * Data holder describing one settings row. A style code selects the row type, string resources
 * give the title and summary, and flags control visibility, enabled and clickable state, plus an
 * optional checked toggle.
 */
package com.zenretec.ui.settings;

import android.support.annotation.StringRes;

/**
 * 设置项数据
 */
public class SettingItem {
    /**
     * These codes share the values 1 to 3 with ITEM_STYLE_1 to ITEM_STYLE_3, so a style of 2
     * matches both ITEM_STYLE_2_ALT and ITEM_STYLE_2.
     */
    public static final int ITEM_STYLE_1_ALT = 1;
    public static final int ITEM_STYLE_2_ALT = 2;
    public static final int ITEM_STYLE_3_ALT = 3;

    public static final int ITEM_STYLE_1 = 1;
    public static final int ITEM_STYLE_2 = 2;
    public static final int ITEM_STYLE_3 = 3;
    public static final int ITEM_STYLE_4 = 4;
    public static final int ITEM_STYLE_5 = 5;
    public static final int ITEM_STYLE_6 = 6;
    public static final int ITEM_STYLE_7 = 7;
    public static final int ITEM_STYLE_8 = 8;
    public static final int ITEM_STYLE_9 = 9;
    public static final int ITEM_STYLE_10 = 10;
    public static final int ITEM_STYLE_11 = 11;
    public static final int ITEM_STYLE_12 = 12;
    public static final int ITEM_STYLE_13 = 13;
    public static final int ITEM_STYLE_14 = 14;

    public int style;

    /**
     * Defaults to 2. Rows start visible, enabled and clickable, and neither checkable nor checked.
     */
    public int iconMode = 2;
    @StringRes
    public int titleRes;
    @StringRes
    public int summaryRes;
    public CharSequence text;
    public boolean visible = true;
    public boolean enabled = true;
    public boolean clickable = true;

    public boolean checked;
    public boolean checkable;
}
