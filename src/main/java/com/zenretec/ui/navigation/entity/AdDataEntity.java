package com.zenretec.ui.navigation.entity;

import android.support.annotation.Keep;

/**
 * Splash ad settings as stored or received; AdDataMapper turns it into an AdDataModel.
 */
@Keep
public class AdDataEntity {
    public int enable;
    public int useDefault;
    public String partner;
    public String ad;
    public long sdkRequestTime;
    public long requestTime;
    public long displayTime;
    public long otherRequestTime;
    public long otherDisplayTime;
}
