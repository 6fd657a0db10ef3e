package com.cytaro;

import android.graphics.drawable.Drawable;

/**
 * Title, content, button text and background of CustomPermissionWarningDialog.
 */
public class PermissionDialogConfig {
    public String title;
    public String content;
    public String positiveText;
    public Drawable backgroundDrawable;
}
