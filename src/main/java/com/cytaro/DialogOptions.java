/*
 * Mutable holder for dialog settings: string resource IDs for the title, message and button, a
 * style, cancelability, and a position that defaults to GRAVITY_FIRST.
 */
package com.cytaro;

import android.support.annotation.StringRes;

public class DialogOptions {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    public static final int GRAVITY_SECOND = 2;
    public static final int GRAVITY_FIRST = 1;

    @StringRes
    public int titleRes;
    @StringRes
    public int messageRes;
    public int style;
    @StringRes
    public int buttonRes;
    public boolean cancelable;
    public int position = GRAVITY_FIRST;
}
