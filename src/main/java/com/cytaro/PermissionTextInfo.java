package com.cytaro;

import android.graphics.drawable.Drawable;

import com.mobile2345.permissionsdk.ui.dialog.AbstractPmsDialog;

/**
 * Texts and art of a permission retention or settings dialog; customDialog replaces the SDK's
 * own dialog when set.
 */
public class PermissionTextInfo {
    public String title;
    public String subTitle;
    public String content;
    public Drawable background;
    public Drawable icon;
    public AbstractPmsDialog customDialog;
}
