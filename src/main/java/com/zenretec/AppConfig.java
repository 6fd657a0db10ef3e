package com.zenretec;

public final class AppConfig {

    public static final String appName = "疾风清理";
    public static final String packageName = "com.speed.wclean";
    public static final String statsSecret = "YOUR_STATS_SECRET";
    public static final int configVersion = 3;
    public static final String versionName = "1.2";
    public static final String buildType = "release";
    public static final boolean testMode = false;
    public static final boolean isDebug = false;
    public static final boolean isSecureMode = false;
    public static final boolean analyticsEnabled = true;
    public static final boolean isPromoEnabled = true;
    public static final String signatureHash = "YOUR_SIGNATURE_HASH";
    public static final String flavorSuffix = "67";
    public static final String channelName = "gf_default";
    public static final String zenreTecNativeAdDeepLink = "mobads://com.zs.clean:8888/deeplink?data={'action':'native','module':'ad','adid':'10107201','uiStyle':'1'}";
    public static final String speedFullScreenVideoDeepLinkA = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen_video','adId':'101036','orientation':1}";
    public static final String zenreTecNativeAdDeepLinkB = "mobads://com.zs.clean:8888/deeplink?data={'action':'native','module':'ad','adid':'10105301','uiStyle':'1'}";
    public static final String speedFullScreenVideoDeepLinkB = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen_video','adId':'101092','orientation':1}";

    public static final String bannerSlotId = "101016";

    public static final String clickSourceCode = "79";

    public static final String speedNativeAdDeepLink = "mobads://com.speed.wclean:8888/deeplink?data={'action':'native','module':'ad','adid':'10103201','uiStyle':'1'}";

    public static final String rewardSlotIdA = "10074901";

    public static final String handCleanTag = "shouzhu" + "_" + "qingli";

    public static final String speedFullScreenVideoDeepLinkC = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen_video','adId':'101035','orientation':1}";

    public static final String speedRewardVideoDeepLink = "mobads://com.speed.wclean:8888/deeplink?data={'action':'reward_video','adid':'101040'}";

    public static final String speedInterstitialDeepLink = "mobads://com.speed.wclean:8888/deeplink?data={'action':'action_interstitle','adsenseId':'101034'}";

    public static final int flavorCode = 4;

    public static final String pushAppId = "YOUR_PUSH_APP_ID";

    public static final String serverAuthToken = "YOUR_SERVER_AUTH_TOKEN";

    public static final String zenreTecInterstitialDeepLink = "mobads://com.zs.clean:8888/deeplink?data={'action':'action_interstitle','adsenseId':'100984'}";

    public static final String speedFullScreenVideoDeepLinkD = "mobads://com.speed.wclean:8888/deeplink?data={'action':'fullScreen_video','adId':'101037','orientation':1}";

    public static final String speedRewardVideoDeepLinkB = "mobads://com.speed.wclean:8888/deeplink?data={'action':'reward_video','adid':'101044'}";

    public static final String speedNativeAdDeepLinkB = "mobads://com.speed.wclean:8888/deeplink?data={'action':'native','module':'ad','adid':'10102501','uiStyle':'1'}";

    public static final String speedInterstitialDeepLinkB = "mobads://com.speed.wclean:8888/deeplink?data={'action':'action_interstitle','adsenseId':'101034'}";


    public static final String encryptionKey = "YOUR_ENCRYPTION_KEY";

    public static final String adAppIdPangle = "YOUR_PANGLE_APP_ID";
    public static final String adAppIdPangleB = "YOUR_PANGLE_APP_ID_B";
    public static final String adAppIdPangleC = "YOUR_PANGLE_APP_ID_C";
    public static final String adAppIdPangleD = "YOUR_PANGLE_APP_ID_D";

    public static final String gdtAppId = "YOUR_GDT_APP_ID";
    public static final String gdtAppIdB = "YOUR_GDT_APP_ID_B";
    public static final String gdtBannerAppId = "YOUR_GDT_BANNER_APP_ID";
    public static final String gdtSplashAppId = "YOUR_GDT_SPLASH_APP_ID";

    public static final String splashSlotIdA = "5055000163";
    public static final String splashSlotIdB = "5055000164";

    public static final String bannerSlotIdB = "101015";
    public static final String bannerSlotIdC = "101017";
    public static final String bannerSlotIdD = "101014";

    public static final String nativeExpressSlotId = "4001846898886002";
    public static final String feedSlotId = "505500034";
    public static final String interstitialSlotId = "10101601";
    public static final String crashReportAppId = "YOUR_CRASH_REPORT_APP_ID";


    public static final String slotIdB = "10103101";
    public static final String slotIdC = "10098301";
    public static final String slotIdD = "10109601";
    public static final String slotIdE = "10109301";
    public static final String slotIdF = "10109401";
    public static final String slotIdG = "10102601";
    public static final String slotIdH = "10104201";
    public static final String slotIdI = "10102701";
    public static final String slotIdJ = "10101901";
    public static final String slotIdK = "10103001";
    public static final String slotIdL = "10102401";
    public static final String slotIdM = "10104301";
    public static final String slotIdN = "10104302";
    public static final String slotIdO = "10103801";
    public static final String slotIdP = "10103301";
    public static final String slotIdQ = "10102101";


    public static final String shortCodeCheck = "5278";

    public static final String hexCodeKey = "YOUR_HEX_CODE_KEY";


}
