/*
 * Collects the app's network endpoints as string constants, grouped into nested static classes by
 * feature area: payments, home, categories, ads, favourites, history, tasks, news, user,
 * withdrawals, video, novel reading, miscellaneous pages and H5 pages. A few outer fields hold
 * base addresses. Some nested constants prepend one of these bases and are therefore complete
 * addresses. Most hold only a path with no scheme or host, so whatever sends the request must join
 * them to a base. Static final fields with constant initializers are compile-time constants that
 * Java inlines into calling classes, so those callers must be recompiled after a change.
 */
package com.renlabex.cms.contract;

/**
 * Every field here is a public static constant, so any class reads them directly without creating
 * an instance.
 */
public class NetConfig {

    /**
     * Every base ends with a slash and the paths prefixed with a base begin without one, so plain
     * concatenation yields exactly one separator between host and path.
     */
    public static final String BASE_URL = "http://feedapi.newsfeed.example/";
    /**
     * Besides the home banner, this base also prefixes the two coin addresses in Novel.
     */
    public static final String HOME_BANNER_BASE_URL = "https://bs.newsfeed.example/";
    //业务BASE URL
    public static final String URL_USER_BASE = "https://api.newsfeed.example/";
    //支付模块base url
    public static final String URL_PAY_BASE = "https://pay.paycenter.example/";

    //上报base url
    public static final String URL_REPORT_BASE = "http://report.newsfeed.example/";
    //支付记录H5
    public static final String URL_PAY_NOTES_BASE = "http://app-h5.paycenter.example/";

    /**
     * Three members here are full addresses built from a base. COIN_CONVERT_URL is a bare path.
     */
    public static class Pay {

        public static final String COIN_CONVERT_URL = "app/v2/novel/coins/convert";//金币兑换
        /**
         * Joining the constant pay base with a literal path is itself a constant expression, so
         * the full address is fixed at compile time.
         */
        public static final String COIN_CONVERT_MEMBER_URL = URL_PAY_BASE + "unifiedpay/gateway/createCoinOrder";//vip金币兑换
        public static final String ORDER_PAY_URL = URL_PAY_BASE + "unifiedpay/gateway/createOrder";//会员支付
        /**
         * Unlike its neighbours, this one uses the general feed base rather than the pay base.
         */
        public static final String MEMBERCETER_URL = BASE_URL + "app/v2/novel/membConfig";
        public static final String VERIFY_PAY_URL = URL_PAY_BASE + "unifiedpay/gateway/queryOrder";//支付结果查询
        /**
         * Built on the separate payment-records H5 base, not the pay API base.
         */
        public static final String PAY_NOTES = URL_PAY_NOTES_BASE + "BuyRecords";//支付记录

    }

    /**
     * Only the banner address is complete. The other members are bare paths or empty.
     */
    public static class Home {
        public static final String HOME_DATA_URL = "app/v1/novel/booksWithTag";
        public static final String HOME_WEB_DATA_URL = "";
        public static final String HOME_SEARCH_HOTS_URL = "app/v1/novel/hots";//热门关键字补全
        public static final String HOME_BANNER_DATA_URL = HOME_BANNER_BASE_URL + "v2/ads";//获取广告详情
    }

    public static class Category {
        /**
         * Unlike most paths in this class group, these begin with a slash. The v1 and v2 pairs
         * differ only in their version segment.
         */
        public static final String CATEGORY_DATA_URL_V1 = "/app/v1/novel/booksWithPin";//首页列表数据
        public static final String CATEGORY_DATA_URL = "/app/v2/novel/booksWithPin";//首页列表数据
        public static final String CATEGORY_DATA_LIST_URL_V2 = "/app/v2/novel/books";//查看更多
        public static final String CATEGORY_DATA_LIST_URL = "/app/v1/novel/books";//查看更多
        public static final String CATEGORY_LIST = "/app/v1/novel/channels";//频道列表
    }

    /**
     * The path of URL_USER_COIN is identical to User.URL_USER_COIN, so either name reaches the
     * same endpoint.
     */
    public static class Ad {
        public static final String URL_AD_GET_STATUS = "app/v2/novel/getAdStatusNew";//获取广告点击状态
        public static final String URL_USER_COIN = "app/v2/novel/userTaskAware";
    }

    /**
     * 用户相关
     */
    public static class Collect {
        /**
         * The v2 path fetches the collection, while the v1 path on the next line saves or deletes
         * it. The two differ only in version.
         */
        public static final String COLLECT_DATA_URL = "app/v2/novel/collection";
        public static final String COLLECT_SAVE_OR_DELETE_DATA_URL = "app/v1/novel/collection";

    }

    public static class History {
        /**
         * 阅读历史
         */
        public static final String HISTORY_HISTORY_URL = "app/v1/novel/history";
        /**
         * Deleting history uses a separate "del" segment rather than a different method on the
         * same path.
         */
        public static final String HISTORY_HISTORY_DELETER_URL = "app/v1/novel/del/history";

    }

    //====================================================================
    //                            任务中心
    //====================================================================
    public static class Task {
        /**
         * The paths mix "api/v1" and "app/v2" or "app/v3" prefixes. Callers must therefore use
         * each constant as written rather than rebuilding it from a shared prefix.
         */
        public static final String URL_TASK_QUERYTASK = "api/v1/userTask/getAdStatus";
        public static final String URL_TASK_DAILYTASKLIST = "api/v1/userTask/dailyUserTaskList";
        public static final String URL_TASK_NEWTASKLIST = "api/v1/userTask/newUserTaskList";
        public static final String URL_TASK_SIGNIN = "app/v3/novel/sign/signIn";
        public static final String URL_TASK_GETSIGNLIST = "api/v1/signIn/getSignRecords";
        public static final String URL_TASK_NAV_DESC = "api/v1/cfg/taskPageConfig";//任务描述，当前任务
        public static final String URL_TASK_PREVIEW_INFO = "app/v2/novel/browserAwardData";
        public static final String URL_TASK_ADD_COINS = "app/v2/novel/storeCoin";//任务添加金币
        /**
         * The three step-task constants together cover reading the task list, claiming a step
         * reward and listing bubbles.
         */
        public static final String URL_STEP_TASK_LIST = "app/v2/novel/taskListWithStat"; // 获取当前步数任务
        public static final String URL_STEP_PRIZE_DRAW = "app/v2/novel/stepPrizeDraw"; // 领取当前步数任务
        public static final String URL_STEP_BUBBLE_LIST = "app/v1/cleaning/bubbleList"; //泡泡列表
        public static final String URL_PRIZE_DRAW = "app/v2/novel/prizeDraw"; // 领取当日接口
        public static final String URL_PRIZE_DRAW_INFO = "app/v2/novel/prizeDrawInfo"; // 领取当日信息
    }


    //====================================================================
    //                            资讯中心
    //====================================================================
    public static class News {
        public static final String URL_NEWS_CHANNEL = "v1/news/channels";//新闻频道
        public static final String URL_NEWS_URL = "app/v2/novel/news/fetchWithVideoAndAds";//新闻列表
        public static final String URL_NEWS_TIMEAWARD = "app/v2/novel/timeAward/feed";//阅读time
        /**
         * The path is identical to Novel.NOVEL_AWARD_URL.
         */
        public static final String URL_NEWS_AWARD = "app/v2/common/award";//新闻信息流播放和点击上报
        public static final String URL_NEWS_AWARDDATA = "app/v2/info/getInfoAwardData";//新闻奖励数据
        public static final String URL_NEWS_COLLECT = "api/v1/info/collect";//收藏
        public static final String URL_NEWS_UN_COLLECT = "api/v1/info/cancelCollect";//笑话取消收藏
        public static final String URL_NEWS_QUERY_COLLECT = "api/v1/info/collectStatus";//查询笑话的收藏状态
        public static final String URL_NEWS_INFODETAIL = "app/v2/info/getInfoDetailData";//笑话详情
        public static final String URL_NEWS_STOREINFOCOIN = "app/v2/info/storeInfoCoin";//阅读笑话上报
        /**
         * The host is written out as a literal instead of being built from URL_USER_BASE. A change
         * to that base does not reach this field, and Video.URL_NEWS_STOREINFOTAB holds the same
         * path in relative form.
         */
        public static final String URL_NEWS_STOREINFOTAB = "https://api.newsfeed.example/api/v1/info/storeInfoTab";
        public static final String URL_NEWS_USERTABLIST = "api/v1/info/userTabList";//笑话tab列表
    }

    /**
     * The same simple names appear in several nested classes, sometimes with different values, so
     * references should always be qualified by the nested class name.
     */
    public static class User {
        public static final String URL_USER_GET_USERINFO_ = "app/v2/novel/userinfo";//获取用户信息
        /**
         * Begins with a slash, unlike the other relative paths in this class.
         */
        public static final String URL_SAVE_USER_INFO = "/app/v2/novel/saveUserInfo";//保存用户信息
        public static final String URL_USER_COIN = "app/v2/novel/userTaskAware";//阅读奖励
        public static final String URL_WITHDRAW = "api/v1/wd";//提现申请
        public static final String URL_USER_RESETPASSWORD = "api/v1/auth/resetPass";
        /**
         * User.URL_USER_WITHDRAWCFG and Withdrawcfg.URL_USER_WITHDRAWCFG share this value.
         * Withdraw.URL_USER_WITHDRAWCFG points to a different path.
         */
        public static final String URL_USER_WITHDRAWCFG = "api/v1/wdTypes";//提现配置
        public static final String URL_USER_WITHDRAWNUM = "api/v1/wdLimits";//提现限制
        /**
         * This and the other absolute auth addresses below repeat the host literally. Only the
         * bare paths among them depend on the base chosen by the caller.
         */
        public static final String URL_USER_WXLOGIN = "https://api.newsfeed.example/api/v1/auth/wxLogin";
        public static final String URL_USER_ONE_KEY_LOGIN = "api/v1/auth/fastLogin";
        public static final String URL_USER_PASSLOGIN = "api/v1/auth/phonePassLogin";
        public static final String URL_USER_BINDWX = "https://api.newsfeed.example/api/v1/auth/bindWx";
        public static final String URL_USER_BINDPHONE = "https://api.newsfeed.example/api/v1/auth/bindPhone";
        public static final String URL_USER_SAVEUSERINFO = "https://api.newsfeed.example/api/v1/auth/storeUserInfo";
        public static final String URL_USER_CODE_LOGIN = "https://api.newsfeed.example/api/v1/auth/phoneCodeLogin";
        public static final String URL_USER_SEND_CODE = "https://api.newsfeed.example/api/v1/auth/sendCode";
        public static final String URL_INVITE_CODE = "app/v2/invite/storeCode";
        public static final String URL_READ_TIME="app/v1/novel/record/readTime";
    }

    /**
     * These are the "app/v2/novel" forms of the withdrawal endpoints. Withdrawcfg holds the
     * "api/v1" forms.
     */
    public static class Withdraw {
        public static final String URL_USER_WITHDRA_LIST = "app/v2/novel/award/withdrawCoinsListV2";//获取提现列表
        public static final String URL_USER_CONVERSION_WX = "app/v2/novel/award/wx";//微信兑现
        public static final String URL_USER_CONVERSION_ALI = "app/v2/novel/award/ali";//支付宝兑现
        public static final String URL_USER_WITHDRAW_BIND_WX = "app/v2/novel/setWithdrawWx";//绑定微信
        public static final String URL_USER_WITHDRAWCFG = "app/v2/novel/award/config";//提现配置

    }

    public static class Withdrawcfg {
        public static final String URL_USER_WITHDRAWCFG = "api/v1/wdTypes";//提现配置
        public static final String URL_USER_WITHDRAWNUM = "api/v1/wdLimits";//提现限制
        public static final String URL_USER_STORECODE = "api/v1/award/storeCode";//兑换码校验获取金币
        public static final String URL_USER_REDPACKET = "api/v1/detail/redPacketDetail";//获取红包汇总
        public static final String URL_USER_WITHDRAWCASH = "api/v1/withdrawCash";//兑现
        /**
         * Unlike the other members here, this path sits under a "coin" segment rather than the
         * withdrawal or award segments.
         */
        public static final String URL_USER_STPREFEEDADCOINS = "api/v1/coin/storeFeedAdCoins";//阅读得现金币
    }

    public static class Video {
        public static final String URL_VIDEO_LIST = "app/v2/novel/news/sVideos/listWithAds";//视频列表短视频
        public static final String URL_VIDEO_ChANNEL = "app/v2/novel/news/sVideos/channelsV2";//视频 频道
        public static final String URL_VIDEO_SAVE_ChANNEL = "app/v2/novel/news/sVideos/collectChannel";//保存频道
        public static final String URL_VIDEO_INFO = "app/v2/info/getVideoDetailData";// 查询视频详情
        public static final String URL_VIDEO_STOREVIDEOCOIN = "app/v2/info/storeVideoCoin";//上报奖励
        public static final String URL_VIDEO_PRAIES = "app/v2/novel/video/getVideoData";// 查询视频点赞信息
        public static final String URL_SET_VIDEO_PRAIES = "app/v2/novel/video/setVideoData";// 点赞视频点赞数据
        public static final String URL_SET_VIDEO_COMMENT_LIST = "app/v2/novel/video/comment";// 评论获取
        public static final String URL_SET_VIDEO_REPLY_LIST = "app/v2/novel/video/commentReply";// 评论回复
        /**
         * These "v1/v2 videos" paths carry no "app" or "api" prefix, like News.URL_NEWS_CHANNEL.
         */
        public static final String URL_NEWS_VIDEO_CHANNELS = "v2/videos/channels";//视频频道接口
        public static final String URL_NEWS_VIDEO_INFO_V1 = "v1/videos/content";//视频信息接口
        public static final String URL_NEWS_VIDEO_INFO_V2 = "v2/videos/content";// 视频信息接口，V2版本
        public static final String URL_NEWS_VIDEO_LIST = "v2/miniVideos/listWithAds";//视频小视频列表（带广告）
        public static final String URL_NEWS_VIDEOS_FETCH_WITH_ADS = "v2/videos/fetchWithAds";//视频小视频列表（带广告）

        /**
         * Same paths as the news tab constants, grouped again here under the video names.
         */
        public static final String URL_NEWS_USERTABLIST = "api/v1/info/userTabList";//小视频 tab列表
        public static final String URL_NEWS_TABLIST = "api/v1/info/tabList";//小视频 所有tab列表
        public static final String URL_NEWS_STOREINFOTAB = "api/v1/info/storeInfoTab";//小视频 tab 更新上报
    }

    public static class Novel {
        /**
         * Not final and package-private, so only classes in this package can read or reassign it.
         */
        static String BASE_NOVEL_URL = "";
        /**
         * Both coin addresses are complete, built on the banner base rather than the business
         * base.
         */
        public static final String NOVEL_REWARD_URL = HOME_BANNER_BASE_URL +"v1/coin/record/call";
        public static final String NOVEL_REWARD_NUM_URL = HOME_BANNER_BASE_URL+ "v1/coin/count";
        public static final String NOVEL_AWARD_URL = "app/v2/common/award";
        public static final String NOVEL_DOUNLE_AWARD_URL = "app/v2/common/award/doublingAward";
        /**
         * Fixed at compile time from BASE_URL, so it changes only when that constant changes.
         */
        public static final String NOVEL_INIT_URL = BASE_URL + "app/v1/novel/info";
        public static final String NOVEL_CATALOG_CONTENT_URL = "app/v2/novel/content";
        public static final String NOVEL_CATALOG_CHAPTER_URL = "app/v1/novel/chapters";
        /**
         * The only path in the file under an "apollo" prefix.
         */
        public static final String NOVEL_COMPLETE_TASK_URL = "apollo/v1/fiction/task/complete";
    }

    public static class Other {
        public static final String APP_CONFIG = "app/v1/novel/lua";
        public static final String COINS_URL = "app/v2/novel/coins/rule";
        public static final String URL_STATUS = "app/v2/novel/timeAward/getStatus";
        public static final String URL_AWARD = "app/v2/novel/timeAward/award";
        public static final String FEEDBACK_URL = "app/v1/user/feedback";
        public static final String INIT_URL = "http://feed.ssp.newsfeed.example/app/v1/novel/info?appKey=YOUR_APP_KEY";
        /**
         * The event log address is built from the report base.
         */
        public static final String URL_EVENT = URL_REPORT_BASE + "logCollection/log/v1/userLogCollection";
        /**
         * These page addresses are static but not final. Code can replace them at runtime, and
         * readers see whatever value was last assigned.
         */
        public static String ABOUT_US_URL ="http://newspool.newsfeed.example/sspapiNovel/su/custom/novelapp/aboutMe.html";
        public static String PRIVACY_PROTOCOL_URL = "http://newspool.newsfeed.example/sspapiNovel/su/custom/novelapp/privacy.html";
        public static final String USER_PROTOCOL_URL ="http://newspool.newsfeed.example/sspapiNovel/su/custom/novelapp/user.html";
        public static String FENLEI_URL = "http://newspool.newsfeed.example/sspapiNovel/su/custom/novelapp/privacy.html";
        public static String HELP_AND_FEEDBACK_URL = "http://newspool.newsfeed.example/sspapiNovel/su/custom/novelapp/help.html";
        /**
         * Ends with a slash, so a caller appending a further segment needs no separator of its
         * own.
         */
        public static final String URL_USER_VERSION = URL_USER_BASE + "api/v1/version/";
        public static String big_award = "";
    }

    /**
     * 需要拼接的H5地址
     */
    public static class H5 {

        /**
         * These four fields have no initializer, so they hold null until some code assigns them.
         * Callers must check for null before building a request with them.
         */
        public static String WEB_URL_CHANGE_DETAIL;
        public static String MAKE_MONEY;
        public static String WEB_URL_GLOD_DETAIL;
        public static String WEB_URL_WITHDRAW_MATTERS_NEED;
        public static String WEB_URL_READ_HELP = "";
        /**
         * Ends with an empty key parameter, so the value is appended to produce a usable address.
         */
        public static String WEB_URL_APPLY_NOVELC = "http://app-h5.paycenter.example/ApplyNovelc?q=3502412a&key=";
    }
    /**
     * 福利中心地址
     */
    public static class Welfare {
        /**
         * Final, so unlike the H5 fields it cannot be reassigned at runtime.
         */
        public static final String WELFARE_CENTER_URL = "";
    }
}
