package com.zenretec.data.http.model;

public class SwitchNewEntity {

    public static final int DEFAULT_INT = -3;

    public int switchOpenScreenAd = DEFAULT_INT;//(开屏广告总开关)
    public int intervalOpenScreenAd = DEFAULT_INT;//(开屏广告启动间隔时间,秒)
    public int timesOpenScreenAd = DEFAULT_INT;//(当天开屏广告展示限制次数,次)
    public int switchInteractionAd = DEFAULT_INT;//(开屏广告点击交互广告开关)
    public int intervalInteractionAd = DEFAULT_INT;//(开屏广告点击交互广告间隔时间,秒)

    public int homepageSwitchHeadAd = DEFAULT_INT;//(首页头部广告总开关)
    public int homepageHeadAdTimes = DEFAULT_INT;//(首页头部广告限制当天展示次数)
    public int switchHeadVideoAd = DEFAULT_INT;//(首页头部视频广告总开关)
    public int headVideoAdTimes = DEFAULT_INT;//(首页头部视频广告限制当天展示次数)
    public int switchAutoCleanAd = DEFAULT_INT;//(自动清理广告开关)
    public int switchWmVideoAd = DEFAULT_INT;//(服务端选择是否开启list视频广告的下发)
    public int timesAutoCleanAd = DEFAULT_INT;//(自动清理限制此后的广告展示时间,秒)
    public int switchSelfRenderWmAd = DEFAULT_INT;//(wx首页自渲染头部广告)
    public int intervalSelfRenderWmAd = DEFAULT_INT;//(wx首页自渲染头部广告展示间隔,秒)
    public int switchWmAd = DEFAULT_INT;//(wx首页头部广告(模版广告))
    public int intervalWmAd = DEFAULT_INT;//(wx首页头部广告(模版广告)展示间隔)
    public int switchListVideoAd = DEFAULT_INT;//(首页list视频广告总开关)
    public int intervalWmVideoAd = DEFAULT_INT;// (首页list上的视频广告展示间隔,行数)
    public int switchWmAdPhoneSpace = DEFAULT_INT;//(微信垃圾清理头部广告开关)
    public int intervalWmAdPhoneSpace = DEFAULT_INT;//(微信垃圾清理头部广告展示间隔,秒)
    public int switchSelfRenderWmAdMore1 = DEFAULT_INT;//(显示首页更多右侧自渲染广告总开关)
    public int intervalSelfRenderWmAdMore1 = DEFAULT_INT;//(首页更多右侧自渲染广告展示间隔,秒)
    public int switchSelfRenderWmAdMore2 = DEFAULT_INT;//(显示锁定百宝箱更多底部右侧自渲染广告总开关)
    public int intervalSelfRenderWmAdMore2 = DEFAULT_INT;//(百宝箱页角落更多后面自渲染广告展示间隔,秒)
    public String iconExcitationVideoAd;//(主页头部激励视频入口图标)
    public String textExcitationVideoAd;//(主页头部激励视频入口文案)
    public int switchExcitationVideoAd = DEFAULT_INT;//(头部激励视频总开关)
    public int intervalExcitationVideoAd = DEFAULT_INT;//(头部激励视频安全间隔多少秒)

    public int switchInsertScreenAd = DEFAULT_INT;//(插屏广告总开关)
    public int intervalInsertScreenAd = DEFAULT_INT;//(插屏广告间隔,秒)
    public int timesInsertScreenAd = DEFAULT_INT;//(插屏广告每天展示次数)
    public int switchInsertScreenAdOther = DEFAULT_INT;//(小工具用的开关)
    public int intervalInsertScreenAdOther = DEFAULT_INT;//(小工具用的值)
    public int timesInsertScreenAdOther = DEFAULT_INT;
    public String deepLinkInsertScreenAd;//(插屏广告deeplink)
    public String deepLinkInsertScreenAdOther;//(插屏广告deeplink)
    public String deepLinkExcitationVideoAd;//(主页头部激励视频入口deeplink)
    public int switchSelfRenderWmClean = DEFAULT_INT;//(清理扫描中百宝箱页角落更多后面的自渲染广告总开关)
    public int intervalSelfRenderWmClean = DEFAULT_INT;//(清理扫描中百宝箱页角落更多后面自渲染广告展示间隔,秒)
    public int switchSelfRenderWmCleanOther = DEFAULT_INT;//(小工具用的开关)
    public int intervalSelfRenderWmCleanOther = DEFAULT_INT;//(小工具用的值)
    public int switchWmAdClean = DEFAULT_INT;// (wx清理(列表)结果页头部广告(模版广告))
    public int intervalWmAdClean = DEFAULT_INT;// (wx清理(列表)结果页头部广告(模版广告)展示间隔)
    public int switchWmAdCleanOther = DEFAULT_INT;
    public int intervalWmAdCleanOther = DEFAULT_INT;
    public int switchExcitationVideoAdClean = DEFAULT_INT;// (清理激励隐藏入口总开关)
    public int intervalExcitationVideoAdClean = DEFAULT_INT;// (清理激励安全间隔多少秒)
    public int timesExcitationVideoAdClean = DEFAULT_INT;// (清理激励每天看到隐藏入口累计多少次)
    public int switchExcitationVideoAdCleanOther = DEFAULT_INT;
    public int intervalExcitationVideoAdCleanOther = DEFAULT_INT;
    public int timesExcitationVideoAdCleanOther = DEFAULT_INT;
    public int switchFullScreenAd = DEFAULT_INT;// (全屏广告总开关)
    public int intervalFullScreenAd = DEFAULT_INT;
    public int timesFullScreenAd = DEFAULT_INT;// (全屏广告限制次数)
    public String deepLinkFullScreenAd = "";
    public int switchFullScreenAdOther = DEFAULT_INT;
    public int intervalFullScreenAdOther = DEFAULT_INT;
    public int timesFullScreenAdOther = DEFAULT_INT;
    public String deepLinkFullScreenAdOther = "";
    public int switchFullVideoAdClean = DEFAULT_INT;// (全屏广告总开关)
    public int intervalFullVideoAdClean = DEFAULT_INT;
    public int timesFullVideoAdClean = DEFAULT_INT;// (全屏广告限制次数)
    public String deepLinkFullVideoAdClean = "";
    public int switchFullVideoAdCleanOther = DEFAULT_INT;
    public int intervalFullVideoAdCleanOther = DEFAULT_INT;
    public int timesFullVideoAdCleanOther = DEFAULT_INT;
    public String deepLinkFullVideoAdCleanOther = "";
    public int switchHomePageScreenAd = DEFAULT_INT;// (主页插屏广告)
    public int intervalHomePageScreenAd = DEFAULT_INT;
    public int timesHomePageScreenAd = DEFAULT_INT;// 返回次数
    public int homepageSwitchStayAd = DEFAULT_INT;//(主页面停留的强制引导广告总开关)
    public int homePageStayAdSeconds = DEFAULT_INT;//(停留秒数)
    public int homepageStayAdTimes = DEFAULT_INT;//(停留限制次数)
    public int homepageStayAdActiveDay = DEFAULT_INT;//(主页停留隐藏激励视频允许的广告跳转到活跃了几天后的才有效)
    public String homepageStayAdDeeplinkUrl = "";//(主页面停留deeplink)
    public int switchStayVideoAd = DEFAULT_INT;//(结果页面停留的强制引导广告总开关)
    public int stayVideoAdSeconds = DEFAULT_INT;//(停留秒数)
    public int stayVideoAdTimes = DEFAULT_INT;//(停留限制次数)
    public int stayVideoAdActiveDay = DEFAULT_INT;//(停留隐藏激励视频允许的广告跳转到活跃了几天后的才有效)
    public String stayVideoAdDeeplinkUrl = "";//(结果页面停留deeplink)
    public int switchChargingOp = DEFAULT_INT;//(充电总开关)
    public int activeDaysChargingOp = DEFAULT_INT;//(充电允许的广告跳转到活跃了几天后的才有效)
    public int switchWmAdChargingOp = DEFAULT_INT;//(充电插屏广告(wm)开关)
    public int switchFullScreenAdChargingOp = DEFAULT_INT;//(充电全屏广告开关)
    public int intervalFullScreenAdChargingOp = DEFAULT_INT;//(充电全屏广告启用时间间隔)
    public int timesFullScreenAdChargingOp = DEFAULT_INT;//(充电全屏广告启用限制次数)
    public String deepLinkFullScreenAdChargingOp = "";//(充电全屏广告跳转)

    public int switchFullScreenVideoAd = DEFAULT_INT;//(全屏视频广告开关)
    public int intervalFullScreenVideoAd = DEFAULT_INT;//(全屏视频广告间隔)
    public int timesFullScreenVideoAd = DEFAULT_INT;//(全屏视频广告限制次数)
    public String deepLinkFullScreenVideoAd = "";//(全屏视频广告deeplink)

    public int switchNotificationCleanRecommend = DEFAULT_INT;
    public int switchAutoCleanRecommend = DEFAULT_INT;



    public String enableAppListVideo = null;

    public int switchAppDisguiseVideoAd = DEFAULT_INT;// (应用伪装开关)
    public String deepLinkAppDisguiseVideoAd = "";// (伪装广告deeplink)

    /**
     * 锁屏
     */
    public int lockScreenSwitchDisplay = DEFAULT_INT;// 锁屏：(锁屏广告总开关)
    public int lockScreenActiveDays = DEFAULT_INT;// 锁屏：(锁屏广告隐藏激励视频允许的广告跳转到活跃了几天后的才有效)
    public int lockScreenSwitchToast = DEFAULT_INT;// 锁屏：(强引导弹窗)
    public int lockScreenSwitchAdBanner = DEFAULT_INT;//(锁定后台广告开关)
    public int lockScreenSwitchAdFull = DEFAULT_INT;//(锁定长按后台开关)
    public long minWaitingHotStartUp;//(热启动广告后最少等待多少秒)
    public long minWaitingAdHotStartUp;//(打开热启动广告后最少等待多少秒)
    public long minWaitingLockScreen;//(锁定广告后最少等待多少秒)
    public long minWaitingAdLockScreen;//(锁定和上划广告展示后最少等待多少秒)
    public int lockScreenAdFullActiveDays;//(全屏激励视频允许的广告跳转几天后才有效)
    public int lockScreenAdFullDisplayTimes;// 锁屏：(当天全屏激励展示次数不能大于它)
    public String lockScreenAdFullDeepLink;// 锁屏：(锁屏激励视频 deeplink)
    public long intervalCleanRam = 600;// Ram：(清理RAM最低等待时间)

    public int switchOpenScreenAdCloseBtnPos = 1;// 开屏广告“关闭”按钮位置
    public String deepLinkExcitationVideoAdCleanOther;
    public String deepLinkExcitationVideoAdClean;
    public String brandPicUrl = "";
    public String cleanDoneH5Url;

    // 清理通知频率间隔
    public int cleanNotifyShowGap = -1;
    // 清理通知
    public int cleanNotifyFinishGap = -1;
    // 清理通知
    public int cleanNotifyMinSize = -1;
    // 自动扫描间隔时间， 纯数字，默认单位小时
    public int hoursAutoScan = 24;
    // 清理微信重复文件临界值
    public int cleanWechatTipSize = -1;
    // 清理安装包提示临界值
    public int cleanApkTipSize = -1;
    // 退出二次留存
    public int quitAppDetainSize = -1;
    // 清理结果二次留存
    public int cleanResultDetainSize = -1;
    // 应用保活
    public int processAlive = 0;//(0  关闭保活；1 开启保活)
    // 通知弹出时间 小时
    public int notificationTime = 12;
    // 通知弹出间隔 小时
    public int notificationInterval = 24;
    // 通知栏开关
    public int notificationCleanBackOP = 1;// 常规版本 通知栏
    public int notificationCleanNotificationOP = 1;// 进阶版通知栏

    public int uninstallSwitchCleanPop = DEFAULT_INT;//卸载时清理弹窗
    public int uninstallSwitchWmAdPop = DEFAULT_INT;//卸载时信息流弹窗
    public int homepageSwitchFuncPopUp = DEFAULT_INT;//首页功能弹窗
    public int homepageSwitchAdPopUp = DEFAULT_INT;//首页广告弹窗

    public int switchApm = DEFAULT_INT;

}
