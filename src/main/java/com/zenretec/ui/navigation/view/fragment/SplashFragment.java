/*
 * Picks which splash the host activity shows, once per fragment instance. Stored ad settings are
 * read from shared preferences into an AdDataEntity and mapped to an AdDataModel. The host's
 * SplashView gets the ad splash when the model is enabled, otherwise the default splash. A host
 * that is not a SplashView gets no call.
 */
package com.zenretec.ui.navigation.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zenretec.ui.navigation.Constants;
import com.zenretec.ui.navigation.entity.AdDataEntity;
import com.zenretec.ui.navigation.entity.mapper.AdDataMapper;
import com.zenretec.ui.navigation.model.AdDataModel;
import com.zenretec.ui.navigation.view.SplashView;

/**
 * Decides the splash: reads the splash ad settings stored in "sp_ad" (the ad is on unless a stored
 * enable flag says otherwise) and asks the host SplashView for the ad splash or the default one.
 */
public class SplashFragment extends Fragment {

    /**
     * Keeps the choice from being made twice if onActivityCreated runs again for this instance.
     */
    private boolean decided = false;

    public static SplashFragment newInstance(int navigationKey) {
        SplashFragment fragment = new SplashFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("navigation_key", navigationKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (decided || !(activity instanceof SplashView)) {
            return;
        }
        decided = true;
        AdDataModel model = new AdDataMapper().toModel(readAdData(activity));
        SplashView splashView = (SplashView) activity;
        // A null model from the mapper also leads to the default splash.
        if (model != null && model.getEnable() == AdDataModel.ENABLED) {
            splashView.showMobileSplash(model);
        } else {
            splashView.showDefaultSplash();
        }
    }

    /**
     * Every missing key takes a default from Constants or AdDataModel. With nothing stored, enable
     * reads as ENABLED, so the ad splash is asked for unless the mapper changes that value.
     * requestTime uses the same default constant as sdkRequestTime.
     */
    private static AdDataEntity readAdData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constants.SP_AD, Context.MODE_PRIVATE);
        AdDataEntity entity = new AdDataEntity();
        entity.enable = sp.getInt(Constants.SP_KEY_ENABLE, AdDataModel.ENABLED);
        entity.useDefault = sp.getInt(Constants.SP_KEY_USE_DEFAULT, AdDataModel.USE_DEFAULT);
        entity.partner = sp.getString(Constants.SP_KEY_PARTNER, null);
        entity.ad = sp.getString(Constants.SP_KEY_AD, null);
        entity.sdkRequestTime = sp.getLong(Constants.SP_KEY_SDK_REQUEST_TIME, Constants.DEFAULT_SDK_REQUEST_TIME);
        entity.requestTime = sp.getLong(Constants.SP_KEY_REQUEST_TIME, Constants.DEFAULT_SDK_REQUEST_TIME);
        entity.displayTime = sp.getLong(Constants.SP_KEY_DISPLAY_TIME, Constants.DEFAULT_SDK_DISPLAY_TIME);
        entity.otherRequestTime = sp.getLong(Constants.SP_KEY_REQUEST_OTHER_TIME, Constants.DEFAULT_SDK_OTHER_REQUEST_TIME);
        entity.otherDisplayTime = sp.getLong(Constants.SP_KEY_DISPLAY_OTHER_TIME, Constants.DEFAULT_SDK_DISPLAY_TIME);
        return entity;
    }
}
