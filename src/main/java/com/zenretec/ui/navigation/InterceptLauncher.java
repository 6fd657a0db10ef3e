package com.zenretec.ui.navigation;

/**
 * An activity implementing this can veto the hot-start splash while it is shown.
 */
public interface InterceptLauncher {

    boolean interceptLauncherAd();
}
