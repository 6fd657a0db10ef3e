package com.zenretec.ui.navigation.view;

import com.zenretec.ui.navigation.model.AdDataModel;

/**
 * The splash screen: either the plain default splash or the splash ad.
 */
public interface SplashView {

    void showDefaultSplash();

    void showMobileSplash(AdDataModel adDataModel);
}
