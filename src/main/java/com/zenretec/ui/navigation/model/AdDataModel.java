/*
 * Holds the splash-ad configuration: display and request durations for the first launch and for
 * later launches, durations for the ad SDK, an enable flag, a default-source flag, a partner name
 * and default ad content. The two int constants give the value 1 that the enable and
 * default-source flags are set to. The duration setters return this so calls can be chained, while
 * the other setters return void. Each field carries @Keep so that shrinking tools keep it and do
 * not rename it.
 */
package com.zenretec.ui.navigation.model;

import android.support.annotation.Keep;

/**
 * 闪屏广告配置信息
 */
public class AdDataModel {

    //闪屏广告启用
    public static final int ENABLED = 1;
    //闪屏广告默认源
    public static final int USE_DEFAULT = 1;

    @Keep
    private long displayTime;// 默认展示时长
    @Keep
    private long requestTime;// 默认请求时长
    @Keep
    private long otherDisplayTime;// 默认第二次启动展示时长
    @Keep
    private long otherRequestTime;// 默认第二次启动请求时长
    /**
     * An int flag, not a boolean; ENABLED (1) is the value defined for the enabled case.
     */
    @Keep
    private int enable;// 是否启用
    @Keep
    private String partner;// 默认广告源名称
    @Keep
    private String ad;// 默认的广告信息
    /**
     * An int flag; USE_DEFAULT (1) is the value defined for using the default source.
     */
    @Keep
    private int useDefault;//是否使用默认广告源

    @Keep
    private long sdkRequestTime;// SDK请求时长
    @Keep
    private long sdkOtherRequestTime;// SDK第二次启动请求时长


    public long getDisplayTime() {
        return displayTime;
    }

    /**
     * Returns this so duration setters can be chained, unlike the void setters further down.
     */
    public AdDataModel setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
        return this;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public AdDataModel setRequestTime(long requestTime) {
        this.requestTime = requestTime;
        return this;
    }

    public long getOtherDisplayTime() {
        return otherDisplayTime;
    }

    public AdDataModel setOtherDisplayTime(long otherDisplayTime) {
        this.otherDisplayTime = otherDisplayTime;
        return this;
    }

    public long getOtherRequestTime() {
        return otherRequestTime;
    }

    public AdDataModel setOtherRequestTime(long otherRequestTime) {
        this.otherRequestTime = otherRequestTime;
        return this;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public int getUseDefault() {
        return useDefault;
    }

    public void setUseDefault(int useDefault) {
        this.useDefault = useDefault;
    }

    public long getSdkRequestTime() {
        return sdkRequestTime;
    }

    public void setSdkRequestTime(long sdkRequestTime) {
        this.sdkRequestTime = sdkRequestTime;
    }

    public long getSdkOtherRequestTime() {
        return sdkOtherRequestTime;
    }

    public void setSdkOtherRequestTime(long sdkOtherRequestTime) {
        this.sdkOtherRequestTime = sdkOtherRequestTime;
    }
}
