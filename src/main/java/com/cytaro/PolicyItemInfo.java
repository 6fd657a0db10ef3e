package com.cytaro;

import android.graphics.drawable.Drawable;

/**
 * One permission listed in the privacy-policy dialog.
 */
public class PolicyItemInfo {
    public String name;
    public String description;
    public Drawable icon;
}
