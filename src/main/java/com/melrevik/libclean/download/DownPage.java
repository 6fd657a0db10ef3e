/*
 * Defines the integer codes that tag where in the app a download was started, plus the string key
 * "from_where" under which such a code is stored. The interface holds only constants, so nothing
 * here runs; other code reads a code by name and passes it along with a download. The codes are
 * declared grouped by screen, not in numeric order, and they skip some values (for example 118 and
 * 128). Each code in this interface appears once, so a new entry should use a value not already
 * listed.
 */
package com.melrevik.libclean.download;

/**
 * Every field in an interface is implicitly public static final, so each code is a compile-time
 * constant that is inlined wherever it is read. A class that implements this interface can use the
 * names without the DownPage prefix. DEFAULT_DOWNPAGE (0) is the code declared for the case where
 * no specific source applies. Many labels are in Chinese and describe the screen or slot each code
 * belongs to.
 */
public interface DownPage {

    /**
     * 默认
     */
    int DEFAULT_DOWNPAGE = 0;
    /**
     * 下载来源页的键
     */
    String KEY_DOWN_PAGE = "from_where";
    /**
     * 积分墙下载
     **/
    int DOWNLOAD_BY_POINTWALL = 78;
    /**
     * 飙升榜
     */
    int FLAG_SOARING_GAME_LIST = 41;
    /**
     * 畅销榜
     */
    int FLAG_TOP_GAME_LIST = 42;
    /**
     * 人气榜
     */
    int FLAG_POPULAR_GAME_LIST = 43;
    /**
     * 单机游戏
     */
    int FLAG_CONSOLE_GAME_LIST = 44;
    /**
     * 游戏精选下载
     */
    int FLAG_GAME_HANDPICK = 21;
    /**
     * 分类-游戏
     */
    int FLAG_GAME_CLASSIFY = 22;

    /**
     * 游戏排行
     */
    int FLAG_GAME_RANK = 23;
    /**
     * 游戏中间入口
     */
    int FLAG_GA_MIDDLE_ENTRANCE = 24;
    /**
     * 首页-软件
     */
    int FLAG_SOFT = 31;
    /**
     * 分类-软件
     */
    int FLAG_SOFT_CLASSIFY = 32;
    /**
     * 软件排行
     */
    int FLAG_SOFT_RANK = 33;
    /**
     * 软件中间入口
     */
    int FLAG_SOFT_MIDDLE_ENTRANCE = 34;
    /**
     * 精选
     */
    int FLAG_REFINED_LIST = 67;
    /**
     * 必备
     */
    int FLAG_MUST_LIST = 65;
    /**
     * 下载页-新品尝鲜
     */
    int FLAG_DOWNLOAD_FRESH = 71;
    /**
     * 热门游戏
     */
    int FLAG_HOT_GAME = 69;
    /**
     * 四个精选应用
     */
    int FLAG_FOUR_APPS_REFINED = 66;
    /**
     * 更新页-新品尝鲜
     */
    int FLAG_UPDATE_FRESH = 72;
    /**
     * 详情页-相关精选应用
     */
    int FLAG_DETAIL_REFINED_APP = 73;
    /**
     * 下载页-精选应用
     */
    int FLAG_DOWNLOAD_REFINED = 74;
    /**
     * 更新页-精选应用
     */
    int FLAG_UPDATE_REFINED = 75;
    /**
     * 首页重要推荐
     */
    int FLAG_RECOMMEND = 11;
    /**
     * 首页中间入口类下载
     */
    int FLAG_RE_MIDDLE_ENTRANCE = 12;
    /**
     * 分类-主题
     */
    int FLAG_CLASSIFY = 61;
    /**
     * 标签页
     */
    int FLAG_APP_LABEL = 62;
    /**
     * 相似推荐
     */
    int FLAG_SIMILAR_APP = 63;
    /**
     * 人气应用
     */
    int FLAG_POPULAR_APP = 64;
    /**
     * 搜索->热搜词、推荐词下载
     */
    int FLAG_RECOMMEND_SEARCH = 53;
    /**
     * 搜索->手动搜索下载
     */
    int FLAG_MANUAL_SEARCH = 51;
    /**
     * 搜索->顶部搜索框下载直接下载
     */
    int FLAG_TOP_SEARCH = 52;
    /**
     * 搜索->空内容结果下载
     */
    int FLAG_EMPTY_RESULT = 54;
    /**
     * 搜索->热词对应广告位下载
     */
    int FLAG_RECOMMEND_SEARCH_INTERVENE = 57;
    /**
     * 搜索->顶部搜索框广告位下载
     */
    int FLAG_TOP_SEARCH_INTERVENE = 56;
    /**
     * 搜索->手动搜索广告位下载
     */
    int FLAG_MANUAL_SEARCH_INTERVENE = 55;
    /**
     * 搜索->搜索联想词下载
     */
    int FLAG_SEARCH_ASSOCIATE = 58;
    /**
     * 搜索热门热词下载
     */
    int FLAG_HOT_SEARCH_DOWNLOAD = 161;
    /**
     * 热门游戏 - 马上下载
     */
    int FLAG_SRAECH_GAME = 188;
    /**
     * 热门软件 - 马上下载
     */
    int FLAG_SRAECH_SOFT = 189;
    /**
     * Push下载，平台下载，猜你所爱下载
     */
    int FLAG_COMMON_FUNCTION = 86;
    /**
     * 自定义广告位下载
     */
    int FLAG_CUSTOM_AD = 87;
    /**
     * 首页
     */
    int FLAG_LM = 82;
    /**
     * 统一模板页
     */
    int FLAG_TOPIC_TPL = 83;
    /**
     * 网页页面
     */
    int FLAG_TOPIC_WEB = 84;
    /**
     * 专题详情
     */
    int FLAG_TOPIC_DETAIL = 85;
    /**
     * 下载页
     */
    int FLAG_APK_COMMON_FUNCTION = 88;
    /**
     * 下载页广告位
     */
    int FLAG_APK_CUSTOM_AD = 89;
    /**
     * 更新页公共功能下载
     */
    int FLAG_UPGRADE_COMMON_FUNCTION = 91;
    /**
     * 更新未完成自定义广告位下载
     */
    int FLAG_UPGRADE_CUSTOM_AD = 92;
    /**
     * 通知栏入口
     */
    int FLAG_NOTIFICATION_ENTRANCE = 93;
    /**
     * 推荐信息流广告位
     */
    int FLAG_RECOM_INFOSTREAM_AD = 94;
    /**
     * 热点信息流广告位
     */
    int FLAG_HOT_INFOSTREAM_AD = 95;
    /**
     * 本地信息流广告位
     */
    int FLAG_LOCAL_INFOSTREAM_AD = 96;
    /**
     * 清理信息流广告位
     */
    int FLAG_CLEAN_INFOSTREAM_AD = 97;
    /**
     * cleanapk加速页 信息流广告位
     */
    int FLAG_APKCLEAN_INFOSTREAM_AD = 98;
    /**
     * 更新页信息流广告位
     */
    int FLAG_UPGRATE_INFOSTREAM_AD = 99;
    /**
     * 榜单
     */
    int FLAG_BILLBOARD = 100;
    /**
     * 侧边滑动栏
     */
    int FLAG_LEFT_SLIDING_ACT = 101;
    /**
     * 精选漂浮窗
     */
    int FLAG_RECOMMEND_FLOATING_WINDOW = 102;
    /**
     * 游戏漂浮窗
     */
    int FLAG_GAME_FLOATING_WINDOW = 103;
    /**
     * 软件漂浮窗
     */
    int FLAG_SOFT_FLOATING_WINDOW = 104;
    /**
     * 信息流漂浮窗
     */
    int FLAG_INFO_STREAM_FLOATING_WINDOW = 105;
    /**
     * 信息流详情漂浮窗
     */
    int FLAG_INFO_STREAM_DETAIL_FLOATING_WINDOW = 106;
    /**
     * 管理漂浮窗
     */
    int FLAG_MANAGE_FLOATING_WINDOW = 107;
    /**
     * 搜索漂浮窗
     */
    int FLAG_SEARCH_FLOATING_WINDOW = 108;
    /**
     * 精选广告窗
     */
    int FLAG_RECOMMEND_AD_WINDOW = 109;
    /**
     * 应用广告窗
     */
    int FLAG_SOFT_AD_WINDOW = 110;
    /**
     * 游戏广告窗
     */
    int FLAG_GAME_AD_WINDOW = 111;
    /**
     * 信息流广告窗
     */
    int FLAG_INFO_STREAM_AD_WINDOW = 112;
    /**
     * 管理广告窗
     */
    int FLAG_MANAGE_AD_WINDOW = 113;
    /**
     * 推送
     */
    int FLAG_PUSH_NOTIFICATION = 114;
    /**
     * 开屏广告
     */
    int FLAG_LAUNCH_PAGE = 115;
    /**
     * 桌面下载
     */
    int FLAG_DESKTOP = 116;
    /**
     * 为你推荐列表
     */
    int FLAG_UPGRADE_RECOMMEND = 117;
    /**
     * 搜索广告位
     */
    int FLAG_SEARCH_AD = 119;
    /**
     * detail广告位
     */
    int FLAG_DETAIL_AD = 120;
    /**
     * 应用宝H5
     */
    int FLAG_YYB_H5 = 121;
    /**
     * 应用宝信息流下载
     */
    int FLAG_YYB_JPUSH = 122;
    /**
     * 智能升级
     */
    int FLAG_REPLACE_APP = 123;
    /**
     * 相关专题信息
     */
    int FLAG_RELATED_SUBJECT_INFO = 124;
    /**
     * 积分墙hb下载
     */
    int FLAG_DOWNLOAD_XQ_HB = 125;
    /**
     * 积分墙tx下载
     */
    int FLAG_DOWNLOAD_XQ_TX = 126;
    /**
     * 积分墙st下载
     */
    int FLAG_DOWNLOAD_XQ_ST = 127;
    /**
     * 积分墙游戏
     */
    int FLAG_DOWNLOAD_XQ_GAME = 129;
    /**
     * 热门搜索
     */
    int FLAG_RECOMMEND_SEARCH_HOT_WORD = 130;
    /**
     * 搜索联想带图软件
     */
    int FLAG_SEARCH_ASSOCIATION_SOFT_WITH_PIC = 131;
    /**
     * 积分墙cpc
     */
    int FLAG_XQ_USE_APP_CPC_DOWNLOAD = 132;
    /**
     * 积分墙cpd
     */
    int FLAG_XQ_USE_APP_CPD_DOWNLOAD = 133;
    /**
     * 限时任务时间限制类
     */
    int FLAG_XQ_TIME_LIMIT_DOWNLOAD = 134;
    /**
     * 限时任务低价类
     */
    int FLAG_XQ_TIME_LIMIT_DOWNLOAD_LOW_PRICE = 135;
    /**
     * 限时任务高价类
     */
    int FLAG_XQ_TIME_LIMIT_DOWNLOAD_HIGH_PRICE = 136;
    /**
     * 限时任务游戏
     */
    int FLAG_XQ_SINGLE_GAME_TASK_DOWNLOAD = 137;

    /**
     * 限时专题-高价
     */
    int FLAG_TOPIC_WEB_FESTIVITY_DOWNLOAD_HIGH_PRICE = 138;
    /**
     * 限时专题-低价
     */
    int FLAG_TOPIC_WEB_FESTIVITY_DOWNLOAD_LOW_PRICE = 139;
    /**
     * 限时专题-支付宝
     */
    int FLAG_TOPIC_WEB_FESTIVITY_DOWNLOAD_ALIPAY = 140;

    /**
     * 通知栏清理信息流广告位
     */
    int FLAG_NOTIFY_CLEAN_INFOSTREAM_AD = 141;

    /**
     * Unlike its neighbours, this code has no label comment. Its value, 142, sits between 141 and
     * 143, and its name ends in INFOSTREAM_AD like the codes 94 to 99 and 141.
     */
    int FLAG_VIDEO_CLEAN_INFOSTREAM_AD = 142;
    /**
     * 红包高价下载
     */
    int FLAG_PACKET_DOWNLOAD_HIGH_PRICE = 143;
    /**
     * 渠道红包下载
     */
    int FLAG_PACKET_DOWNLOAD_CHANNEL = 144;
    /**
     * 红包qq下载
     */
    int FLAG_PACKET_DOWNLOAD_QQ = 145;
    /**
     * 红包跳转第三通道下载
     */
    int FLAG_PACKET_DOWNLOAD_EXTERNAL = 146;
    /**
     * 分类首页全部推荐应用
     */
    int FLAG_CLASSIFY_SOFT_EDITORS_PICKS = 154;
    /**
     * 分类首页全部推荐游戏
     */
    int FLAG_CLASSIFY_GAME_EDITORS_PICKS = 159;
    /**
     * 首页推荐分类精选全部游戏
     */
    int FLAG_RECOMMEND_CLASSIFY_OUT_GAME = 157;
    /**
     * 首页推荐分类精选全部应用
     */
    int FLAG_RECOMMEND_CLASSIFY_OUT_SOFT = 152;

    /**
     * 单个应用轮播图的“马上下载”
     */
    int FLAG_SINGLE_APP_BANNER_DOWNLOAD = 163;
    /**
     * 推荐页分类精选全部
     */
    int FLAG_RECOMMEND_CLASSIFY_GAME_CHECK_ALL = 164;
    /**
     * 推荐页分类精选全部
     */
    int FLAG_RECOMMEND_CLASSIFY_SOFT_CHECK_ALL = 165;
    /**
     * 应用分类,热门推荐全部应用
     */
    int FLAG_TAB_SOFT_CLASSIFY_CHECK_ALL = 166;
    /**
     * 应用分类，热门推荐
     */
    int FLAG_TAB_SOFT_CLASSIFY_OUT = 167;
    /**
     * 游戏分类，热门推荐全部游戏
     */
    int FLAG_TAB_GAME_CLASSIFY_CHECK_ALL = 168;
    /**
     * 游戏分类，热门推荐
     */
    int FLAG_TAB_GAME_CLASSIFY_OUT = 169;
    /**
     * 应用分类 编辑推荐全部
     */
    int FLAG_TAB_RECOMMEND_NECESSARY_PICKS = 171;

    /**
     * 搜索结果猜你喜欢
     */
    int FLAG_SEARCH_RESULT_GUL = 172;
    /**
     * 首页推荐列表猜你喜欢
     */
    int FLAG_HOME_RECOMMEND_LIST_GUL = 173;
    /**
     * 安装推荐页
     */
    int FLAG_INSTALL_RECOMMEND = 176;
    /**
     * 相关-二级分类
     */
    int FLAG_SUB_RELATED_SECOND_CLASSIFY = 177;
    /**
     * 相关-一级分类
     */
    int FLAG_SUB_RELATED_FIRST_CLASSIFY = 178;
    /**
     * 相关-猜你喜欢
     */
    int FLAG_SUB_RELATED_GUESS_YOU_LIKE = 179;
    /**
     * uc高速通道
     */
    int FLAG_SEM_HIGH_SPEED = 180;
    /**
     * uc初次展现推荐
     */
    int FLAG_SEM_FIRST_SHOW_ESSENTIAL = 181;
    /**
     * uc非初次展现推荐
     */
    int FLAG_SEM_UN_FIRST_SHOW_ESSENTIAL = 182;
    /**
     * 聚合APP升级列表公共功能
     */
    int FLAG_APP_UPGRADE_LIST = 183;
    /**
     * 深度清理H5
     */
    int FLAG_DEEP_CLEAN_H5 = 184;
    /**
     * 清理垃圾H5
     */
    int FLAG_CLEAR_TRASH_H5 = 185;
    /**
     * 详情页猜你喜欢
     */
    int FLAG_DETAIL_RECOMMEND = 186;
    /**
     * 热搜榜下载
     */
    int FLAG_HOTCARD_APPLIST = 187;
    /**
     * 最新游戏入口下载
     */
    int FLAG_LATEST_GAME_MAIN = 190;
    /**
     * 最新游戏热门图片入口下载
     */
    int FLAG_LATEST_GAME_HOT_CARD = 191;
}
