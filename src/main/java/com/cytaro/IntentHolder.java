package com.cytaro;

import android.content.Intent;

/**
 * Enabled by default; intent stays null until a caller assigns it.
 */
public class IntentHolder {
    public boolean enabled = true;
    public Intent intent;
}
