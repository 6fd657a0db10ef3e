package com.zenretec.ui.navigation;

import android.content.Intent;

/**
 * Implemented by the splash host; the splash fragments ask it to close the page or to open an
 * intent in its place.
 */
public interface NavigationListener {

    void onPageCloseRequest();

    void openIntentActivity(Intent intent);
}
