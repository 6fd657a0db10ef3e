/*
 * Holds build settings for the app: feature switches, version data, channel values, the parts of
 * its own start deep link and, in a nested interface, ad placement identifiers and ready-made ad
 * deep links. Primitive and literal-string fields are compile-time constants, so Java copies their
 * values into each class that reads them, and changing one means recompiling those classes.
 */
package com.zenretec.util;

public class Profile {

    public static final boolean ENABLE_SPLASH = true;
    public static final boolean ENABLE_CRASH_REPORT = true;

    public static final int CHANNEL_TYPE = 1;

    public static final String URI_SCHEME = "jfclean";
    public static final String PACKAGE_ID = "com.speed.wclean";
    public static final String START_APP_PATH = "/startApp";
    public static final int URI_PORT = 6666;
    public static final String EXTRA_PARAM = "";
    public static final String DEFAULT_CHANNEL = "gf_default";
    public static final String APP_LABEL = "疾风清理";
    public static final String BUILD_NUMBER = "67";
    public static final String VERSION_NAME = "1.2";
    public static final int VERSION_CODE = 3;
    public static final long TIME_OFFSET = 0;
    public static final long TIMESTAMP_BASE = 0;
    public static final boolean ENABLE_TEST = false;
    /**
     * Logging follows the test switch, so turning on ENABLE_TEST also turns on ENABLE_LOG.
     */
    public static final boolean ENABLE_LOG = ENABLE_TEST;
    public static final boolean ENABLE_ADS = true;
    public static final String ANALYTICS_KEY = "YOUR_ANALYTICS_KEY";
    /**
     * PACKAGE_NAME holds the same text as PACKAGE_ID but is a separate literal, so editing one
     * leaves the other unchanged.
     */
    public static final String PACKAGE_NAME = "com.speed.wclean";
    public static final String BUILD_TOKEN = "YOUR_BUILD_TOKEN";
    public static final String UPDATE_KEY = "YOUR_UPDATE_KEY";
    public static final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";
    public static final int DISPLAY_MODE = 4;
    /**
     * Built with a StringBuilder, this is not a compile-time constant and is computed when the
     * class initialises; with the values above it reads the scheme, "://", the package id,
     * ":6666", "/startApp" and then "?", so query parameters can be added directly after it.
     */
    public static final String DEEP_LINK_PREFIX = new StringBuilder()
            .append(URI_SCHEME).append("://").append(PACKAGE_ID).append(":").append(URI_PORT).append(START_APP_PATH).append("?")
            .toString();


    /**
     * Interface fields are implicitly public static final, so this groups the ad constants under
     * one name without any instance.
     */
    public interface MobAdsConfig {

        String SIGMOB_APPID = "YOUR_SIGMOB_APP_ID";
        String SIGMOB_APPKEY = "YOUR_SIGMOB_APP_KEY";
        String MOBADS_APPID = "YOUR_MOBADS_APP_ID";
        String GDT_APPID = "YOUR_GDT_APP_ID";
        String CSJ_APPID = "YOUR_CSJ_APP_ID";
        String KS_APPID = "YOUR_KS_APP_ID";
        String MOBADS_CHANNEL = "shouzhu_qingli";

        /**
         * Placement IDs are kept as strings rather than numbers, so values beyond int range, such
         * as the sixteen-digit ones, are stored exactly as written.
         */
        String REWARD_VIDEO_ID = "101015";
        String REWAED_VIDEO_SIG_ID = "e8834aed694";
        String SPLASH_GDT_ID = "9051843838270984";
        String SPLASH_CSJ_ID = "887414168";
        String SPLASH_ID = "101014";
        String SCREEN_CSJ_ID = "945686526";
        String SCREEN_ID = "101017";
        String SCREEN_GDT_ID = "2081046868481330";
        String MOB_ADS_HOME_FLOAT_ID = "10101901";
        String MOB_ADS_HOME_DIALOG_NATIVE_ID = "10103001";
        String MOB_ADS_CHARGING_PROTECTION_EXPRESS_ID = "10102101";
        String MOB_ADS_CLEAN_TAB_AUTO_CLEAN_ID = "10098301";
        String MOB_ADS_CLEAN_TAB_AUTO_CLEAN_VIDEO_ID = "10109601";
        String MOB_ADS_CLEAN_TAB_MAIN_TOP_VIDEO_ID = "10109401";
        String MOB_ADS_CLEAN_OVER_EXPRESS_ID = "10103301";
        String MOB_ADS_CLEAN_TAB_EXPRESS_VIDEO_ID = "10109301";
        String MOB_ADS_CLEAN_OVER_NATIVE_ID = "10074901";
        String MOB_ADS_CLEAN_TAB_NATIVE_ID = "10104201";
        String MOB_ADS_PHONESPACE_TAB_EXPRESS_ID = "10103801";
        String MOB_ADS_CLEAR_UNINSTALL_EXPRESS_ID = "10102701";
        String MOB_ADS_CLEAN_TAB_EXPRESS_ID = "10103101";
        String MOB_ADS_CLEAN_TAB_MAIN_TOP_ID = "10102601";
        String MOB_ADS_LOCK_SCREEN_AD_ID = "10102401";
        String MOB_ADS_MORE_TAB_NATIVE_AD1_ID = "10104301";
        String MOB_ADS_MORE_TAB_NATIVE_AD2_ID = "10104302";

        String MOB_ADS_REWARD_VIDEO_KS_ID = "5055000164";
        String MOB_ADS_REWARD_VIDEO_GDT_ID = "4051544838189149";

        String REWARD_VIDEO_CSJ_ID = "945686530";

        /**
         * Each deep link below hard-codes its host and port 8888 instead of using PACKAGE_ID or
         * URI_PORT, so changing those constants does not update these strings; the data parameter
         * is an unencoded JSON-like object that uses single quotes.
         */
        String MOB_ADS_APP_CAMOUFLAGE_FULL_SCREEN_VIDEO_AD_DEEPLINK = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen_video'," +
                "'adId':'101036','orientation':1}";
        String MOB_ADS_HOME_PAUSED_SCREEN_VIDEO_DEEPLINK = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen_video'," +
                "'adId':'101037','orientation':1}";
        String MOB_ADS_CLEAN_OVER_FULL_SCREEN_VIDEO_AD_DEEPLINK = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen_video'," +
                "'adId':'101035','orientation':1}";
        String MOB_ADS_CLEAN_SCREEN_DEEPLINK = "mobads://com.speed.wclean:8888/deeplink?data={'action':'action_interstitle'," +
                "'adsenseId':'101034'}";
        /**
         * The split between "fullScreen" and "_video" is joined at compile time, so the action
         * value matches the other full-screen entries.
         */
        String MOB_ADS_CHARGING_PROTECTION_FULL_SCREEN_VIDEO_AD_DEEPLINK = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen" +
                "_video','adId':'101092','orientation':1}";
        String MOB_ADS_CLEAN_OVER_REWARD_DEEPLINK = "mobads://com.speed.wclean:8888/deeplink?data={'action':'reward_video','adid':'101040'}";
        String MOB_ADS_MORE_TAB_REWARD_DEEPLINK = "mobads://com.speed.wclean:8888/deeplink?data={'action':'reward_video','adid':'101044'}";
        /**
         * These two native entries carry module and uiStyle fields in addition to the action and
         * ad id that the reward entries have.
         */
        String MOB_ADS_LOCK_SCREEN_FULLAD_DEEPLINK = "mobads://com.speed.wclean:8888/deeplink?data={'action':'native','module':'ad','adid':'10102501','uiStyle':'1'}";
        String MOB_ADS_CLEANING_FULL_SCREEN_AD_DEEPLINK = "mobads://com.speed.wclean:8888/deeplink?data={'action':'native','module':'ad','adid':'10103201','uiStyle':'1'}";

    }
}
