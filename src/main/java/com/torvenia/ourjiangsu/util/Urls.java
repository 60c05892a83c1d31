/*
 * Holds the endpoint addresses the app calls as compile-time string constants. Most are built by
 * appending a path to one of two base addresses, SERVER or SERVER1. Others are full addresses on
 * separate hosts. Several end in an empty query value such as "uid=" or "keywords=", or in a
 * trailing slash, so callers append the value or id directly. PAGE_1 is not an address but a query
 * fragment that goes after one.
 */
package com.torvenia.ourjiangsu.util;

/**
 * Every value is joined by plain string concatenation, and nothing here encodes what a caller
 * appends.
 */
public class Urls {

    /**
     * NODE_SERVER is on its own host and has no trailing slash, so any path appended to it must
     * start with one.
     */
    public static final String NODE_SERVER = "https://chat.media.example";

    /**
     * FAV_NEWS writes out the Favourite path on the same base as SERVER instead of concatenating
     * it, so changing SERVER does not move this address.
     */
    public static final String FAV_NEWS = "http://api.portal.example/v2.0/Favourite";

    /**
     * The version-check address is a full literal with its own last segment and is not derived
     * from SERVER.
     */
    public static final String STARTUP = "http://api.portal.example/v2.0/App/Version/2";

    /**
     * ISTEST is a constant false literal, so any test of it is fixed when the code is compiled.
     */
    public static final boolean ISTEST = false;

    /**
     * SERVER ends with a slash, so the constants built from it append paths with no leading slash.
     * Changing it moves every address derived from it, including NAV_HD and ALL_CHANNEL, which
     * resolve to the same string.
     */
    public static final String SERVER = "http://api.portal.example/v2.0/";
    //	导航栏
    public static final String NAV_HD = SERVER + "Nav";
    //	直播地址
    public static final String LIVE = SERVER + "nav/10000912";
    //	所有频道
    public static final String ALL_CHANNEL = SERVER + "Nav";
    //	全部城市
    public static final String CITY_LIST = SERVER + "Nav/City";
    //	本地城市列表
    public static final String CITY_NEWS = "http://www.portal.example/app/city/list.html?num=0&city=";
    //	个性化订制每日推荐
    public static final String DAILY_RECOMMEND = SERVER + "DailyRecommend";
    //	获取频道列表
    public static final String NAVS_PERSONNEL = SERVER + "Nav/ChildColumn/10004330";
    //	新接口找到json数据
    public static final String PAGE_1 = "?OrderIndex=";

    /**
     * SERVER1 is the base for the account endpoints below: registration, login, profile edit,
     * third-party login, SMS, phone binding, password reset and captcha. UIDLOGIN ends with a
     * slash, so its next path segment is appended directly.
     */
    public static final String SERVER1 = "https://user-api.portal.example/v1.2/";

    //api-查询用中心地址
    public static final String get_user_info = "https://api.media.example/v6s/PassportLogin/UserInfo";


    //关于
    public static final String ABOUT = "http://www.portal.example/app/about/";
    /**
     * API_VERSION repeats the version segment that is written literally inside SERVER, FAV_NEWS
     * and STARTUP, so changing it does not change those addresses.
     */
    public static final String API_VERSION = "v2.0";

    //	更换头像
    public static final String UPIMAGE = SERVER + "Upload/Pic?UploadType=1";

    //	特号传递更新
    public static final String NAV_TOPIC = "http://web-api.portal.example/MyJSBC/GetTopicList";

    //	用户注册
    public static final String REGIST = SERVER1 + "Passport/Reg";
    //	"用户登录";
    public static final String LOGIN = SERVER1 + "Passport/Login";
    //	编辑用户信息
    public static final String EDITINFOR = SERVER1 + "Passport/Edit";
    //	第三方登陆
    public static final String OPENLOGIN = SERVER1 + "OpenLogin";
    //	发送短信
    public static final String SMS = SERVER1 + "Sms/SendSmsV3";
    //	检查短信验证码
    public static final String CHECKSMS = SERVER1 + "Sms/SmsCodeCheck";
    //	绑定手机号
    public static final String BINGPHONE = SERVER1 + "Passport/BindPhone";
    //	api-_获取uid
    public static final String UIDLOGIN = SERVER1+"PassportLogin/";
    //	忘记密码
    public static final String FORGETPASSWORD = SERVER1+"Passport/FindPwd";
    //	验证码的链接
    public static final String captchaURL = SERVER1+"Geetest/GeetGet";
    //	我的关注
    public static final String ATTENTION = SERVER + "Favourite/MyFavourite?uid=";
    //	我的收藏
    public static final String COLLECTLIST = SERVER + "Favourite?uid=";
    //	已关注号主
    public static final String PUBLISH = SERVER + "Nav/Publisher?uid=";
    //	搜索号主
    public static final String PUBLISH_SEARCH = SERVER + "Publisher/Search?keywords=";
    //	获取频道资讯
    public static final String PUSH_WEB_DETAIL = SERVER + "Article/Link/";
    //	号主信息
    public static final String LOCALMATRIX_DETAIL = SERVER + "Publisher/Detail?id=";
    //	号主列表
    public static final String LOCALMATRIX_DETAILLIST = SERVER + "Publisher/DetailList?id=";
    //	取消号主关注
    public static final String LOCALMATRIX_FAVOURITE_CANCEL = SERVER + "Favourite/Cancel";
    //	添加号主为关注
    public static final String LOCALMATRIX_FAVOURITE = SERVER + "Favourite/Publisher";
    //	号主所有频道
    public static final String PUBLISTER_CHANNELS = SERVER + "Publisher/Channels";
    //	搜索详情
    public static final String SEARCH_DETAIL = SERVER + "Search";
    //	热搜词
    public static final String TOP_SEARCH = SERVER + "TopSearch";

    //	首页视频直播地址后缀
    public static final String VIDEO_LIVE = "https://api.media.example/v6s/TVLive/";
    //	功能反馈
    public static final String FEEDBACK = SERVER + "FeedBack";
    //	点赞
    public static final String SUPPORT = SERVER + "Comment/Support";
    //	回复
    public static final String REPLAY = SERVER + "Comment/Submit";
    //	组图点赞连接
    public static final String NEWS_PRISED = SERVER + "RichArticle/like";
    //	单个主题
    public static final String SINGLE_TOPIC = SERVER + "Article/Feature";
    //	组图内容
    public static final String PICSETCONTENT = SERVER + "Article/Picset/";
    // 视频-长视频,新闻-视频公用
    public static final String VIDEO_DETAIL = SERVER + "Article/Video/";
    // 直播-直播详情
    public static final String LIVE_DETAIL = SERVER + "Article/Live/";
    /**
     * 图文
     */
    public static final String NEWS_DETAIL = SERVER + "Article/GraphText/";

    /**
     * COMMENT is the Comment path on SERVER. COMMENT_LIST is on a different host and already ends
     * with "?", so its parameters are appended without another question mark.
     */
    public static final String COMMENT = SERVER + "Comment";
    //评论列表接口
    public static final String COMMENT_LIST = "https://api.media.example/v6s/Comment?";
    //续期直播聊天室
    public static final String LIVECHAT_RENEW="https://api.media.example/v6s/TVLive/RenewChatroom/";

    /**
     * SERVER_URL has neither a trailing slash nor the version path that url_home_v1 and the other
     * addresses on this host carry. LIVE_SHARE sits among the live addresses but is built on
     * SERVER, not on this host.
     */
    public static final String SERVER_URL = "https://api.media.example";
    //	直播分享
    public static final String LIVE_SHARE = SERVER+"TVLive/";
    //	api-根地址
    public static final String url_home_v1 = "https://api.media.example/v6s/";
}
