// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.setting;

import android.content.Context;

/**
 * Stand-in for the maker's ad SDK settings: keeps the ad ids set through its builder.
 */
public class AdSetting {

    private static AdSetting instance;

    private String sdkMainAdId;
    private String sdkSubSenseIds;
    private String csjAppId;
    private String sdkCsjAdId;
    private String csjLockAdId;
    private String sdkGdtAdId;
    private String ksAdId;

    public static synchronized AdSetting getInstance(Context context) {
        if (instance == null) {
            instance = new AdSetting();
        }
        return instance;
    }

    public SettingBuilder getSettingBuilder() {
        return new SettingBuilder(this);
    }

    public static class SettingBuilder {
        private final AdSetting target;
        private String sdkMainAdId;
        private String sdkSubSenseIds;
        private String csjAppId;
        private String sdkCsjAdId;
        private String csjLockAdId;
        private String sdkGdtAdId;
        private String ksAdId;

        SettingBuilder(AdSetting target) {
            this.target = target;
        }

        public SettingBuilder setSdkMainAdId(String id) {
            sdkMainAdId = id;
            return this;
        }

        public SettingBuilder setSdkSubSenseIds(String ids) {
            sdkSubSenseIds = ids;
            return this;
        }

        public SettingBuilder setCsjAppId(String id) {
            csjAppId = id;
            return this;
        }

        public SettingBuilder setSdkCsjAdId(String id) {
            sdkCsjAdId = id;
            return this;
        }

        public SettingBuilder setCsjLockAdId(String id) {
            csjLockAdId = id;
            return this;
        }

        public SettingBuilder setSdkGdtAdId(String id) {
            sdkGdtAdId = id;
            return this;
        }

        public SettingBuilder setKsAdId(String id) {
            ksAdId = id;
            return this;
        }

        public AdSetting build() {
            target.sdkMainAdId = sdkMainAdId;
            target.sdkSubSenseIds = sdkSubSenseIds;
            target.csjAppId = csjAppId;
            target.sdkCsjAdId = sdkCsjAdId;
            target.csjLockAdId = csjLockAdId;
            target.sdkGdtAdId = sdkGdtAdId;
            target.ksAdId = ksAdId;
            return target;
        }
    }
}
