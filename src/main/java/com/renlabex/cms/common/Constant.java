/*
 * Holds app-wide names and shared runtime values as static members. The public static final
 * Strings and ints are compile-time constants that javac copies into calling classes, so changing
 * one means rebuilding its callers. The key strings from aid to helpUrl, and those in Device, have
 * values equal to their identifiers. Param, Key, SdkKey, Switch and several top-level fields are
 * non-final statics that start empty, zero, false or null until some code assigns them. Each
 * nested class is static, so its initializers run when that class is first used.
 */
package com.renlabex.cms.common;

import android.os.Build;

import com.renlabex.cms.net.model.LatestLoginInfo;

import java.util.List;

public class Constant {

    /**
     * These three are final and are inlined into callers at build time, while appLs further down
     * can be replaced at runtime.
     */
    public static final String WX_APPID = "YOUR_WX_APPID";

    public static final String WX_APPKEY = "YOUR_WX_APPKEY";

    public static final String signKey = "YOUR_SIGN_KEY";
    /**
     * 1 主页  2收藏  3任务  4我的  7小视频
     */
    public static final int PAGE_MAIN = 1;
    /**
     * Only 1, 2, 3, 4 and 7 are defined, so there is no named page id for 5 or 6. DETAULT_TAB
     * below is the String "6", not one of these ints.
     */
    public static final int PAGE_COLLECT = 2;
    public static final int PAGE_TASK = 3;
    public static final int PAGE_USER = 4;
    public static final int PAGE_MINI_VIDEO = 7;

    /**
     * Each tag value below is distinct, which code comparing them with equals relies on. The value
     * of UPDATE_REDPACKET_COUNT does not spell out its identifier, so search by value as well as
     * by name.
     */
    public static final String UPDATE_REDPACKET_COUNT = "update_packet_count";

    public static final String UPDATE_USER_INFO = "update_user_info";

    public static final String UPDATE_USERCENTER_STEP_COUNT = "update_usercenter_step_count";

    public final static String UPDATE_VIDEO_TAB_INFO="update_video_tab_info";

    public final static String UPDATE_TAB_INFO="update_tab_info";

    /**
     * 刷新新闻列表缓存
     */
    public static final String REFRESH_NEWS = "refresh_news";

    /**
     * 打开主页面
     */
    public static final String OPEN_MAIN_PAGE = "open_main_page";

    public static final String SAVE_STEP_COUNT = "save_step_count";

    /**
     * 请求新闻数据
     */
    public static final String REFRESH_NEWS_DATA = "refresh_news_data";

    /**
     * Key names whose values match their identifiers. Many have a same-named value field in Param,
     * such as slotId, token and uid. Param has no aid field and holds androidId instead.
     */
    public static final String aid = "aid";
    public static final String ssid = "ssid";
    public static final String imei = "imei";
    public static final String imsi = "imsi";
    public static final String carrier = "carrier";
    public static final String vendor = "vendor";
    public static final String model = "model";
    public static final String device = "device";
    public static final String pkg = "pkg";
    public static final String vn = "vn";
    public static final String vc = "vc";
    public static final String svn = "svn";
    public static final String platform = "platform";
    public static final String h = "h";
    public static final String w = "w";
    public static final String mac = "mac";
    public static final String ntt = "ntt";
    public static final String source = "source";
    public static final String ts = "ts";
    public static final String token = "token";
    public static final String uid = "uid";
    public static final String slotId = "slotId";
    public static final String time = "time";
    public static final String explainUrl = "explainUrl";
    public static final String isShowAd = "isShowAd";
    public static final String novelDuration = "novelDuration";
    public static final String adDuration = "adDuration";
    public static final String nickname = "nickname";
    public static final String sex = "sex";
    public static final String headimgurl = "headimgurl";
    public static final String gender = "gender";
    public static final String bannerSlotId = "bannerSlotId";
    public static final String manSlotId = "manSlotId";
    public static final String womanSlotId = "womanSlotId";
    public static final String baoPingSlotId = "baoPingSlotId";
    public static final String collectSlotId = "collectSlotId";
    public static final String welfareCenterUrl = "welfareCenterUrl";
    public static final String coinUrl = "coinUrl";
    public static final String helpUrl = "helpUrl";

    /**
     * Runtime values shared through one class; every field is public, static and non-final.
     */
    public static class Param {
        public static String mPacketName = "com.ym.orchard";

        /**
         * Build.MANUFACTURER and Build.VERSION.SDK_INT are read once, when Param is first
         * initialized. svn holds the SDK level as a decimal string, so 29 becomes "29".
         */
        public static String vendor = Build.MANUFACTURER;

        public static String svn = Build.VERSION.SDK_INT + "";
        public static String androidId = "";
        public static String carrier = "";
        public static String h = "";
        public static String w = "";
        public static String model = "";
        public static String vn = "";//versionName
        public static String device = "";
        public static String mac = "";
        public static String imei = "";
        public static String ua = "";
        public static String ntt = "";
        public static String uid = "";
        public static String userAgent = "";
        public static String imsi = "";
        public static String ssid = "";
        /**
         * Unlike the fields around it, vc has no initializer and is null until assigned, so
         * concatenating it gives the text "null".
         */
        public static String vc;// versionCode
        public static String ugcAppKey = "";
        public static String searchAppKey = "";
        public static String appWallAppKey = "";
        public static String slotId = "";
        /**
         * time, novelDuration, adDuration and gender start at 0 and isShowAd at false, so unset
         * values read as zero or off.
         */
        public static long time = 0L;
        public static String explainUrl = "";
        public static boolean isShowAd = false;
        public static int novelDuration = 0;
        public static int adDuration = 0;
        public static String token = "";
        public static String nickname = "";
        public static String sex = "";
        public static String headimgurl = "";
        public static int gender = 0;
        public static String md5 = "";
        public static String sec_desc = "";
        public static String env = "";

        // 广告id
        public static String bannerSlotId = "";
        public static String manSlotId = "";
        public static String womanSlotId = "";
        public static String baoPingSlotId = "";
        public static String collectSlotId = "";

        public static String welfareCenterUrl = "";
        public static String coinUrl = "";
        public static String helpUrl = "";

        //详情页
        public static String detailSlotId = "";

        public static String newHelpUS="";

        //开屏广告
        public static String splashSlotId = "";

        public static String inviteUrl="";

    }

    /**
     * Repeats many top-level key names and adds ua, ip, env and cv, which have no top-level
     * constant. It has no slotId or any of the top-level keys that follow it.
     */
    public static class Device {
        public static final String aid = "aid";
        public static final String ssid = "ssid";
        public static final String imei = "imei";
        public static final String imsi = "imsi";
        public static final String carrier = "carrier";
        public static final String vendor = "vendor";
        public static final String model = "model";
        public static final String device = "device";
        public static final String pkg = "pkg";
        public static final String vn = "vn";
        public static final String vc = "vc";
        public static final String svn = "svn";
        public static final String platform = "platform";
        public static final String h = "h";
        public static final String w = "w";
        public static final String mac = "mac";
        public static final String ua = "ua";
        public static final String ip = "ip";
        public static final String ntt = "ntt";
        public static final String source = "source";
        public static final String ts = "ts";
        public static final String token = "token";
        public static final String uid = "uid";
        public static final String env = "env";
        public static final String cv = "cv";
    }

    /**
     * Every id here starts as an empty string, so a null check cannot tell an unset id; test
     * isEmpty instead.
     */
    public static class Key {
        public static String DFTT_APP_ID = "";

        public static String DFTT_KEY = "";

        // 信息流广告Id
        public static String AD_GDT_FEED_SLOT_ID = "";

        public static String BYTE_DANCE_APP_ID = "";

        public static String BYTE_DANCE_API_SLOT_ID = "";

        public static String BYTE_DANCE_VIDEO_SLOT_ID = "";

        public static String BYTE_DANCE_FEED_SLOT_ID = "";

        public static String BYTE_DANCE_SHORT_VIDEO_SLOT_ID = "";

        public static String BYTE_DANCE_DATE_COINS_SLOT_ID = "";
    }

    /**
     * Most fields have no initializer and start null. Only bubble_popup, bubble_popup_video,
     * signin_popup, signin_popup_video and exciting_video start as empty strings, so callers
     * reading these ids must handle both null and empty.
     */
    public static class SdkKey {
        //    天天快报文章页中图ID
        public static String byte_dance_news_content_3img;

        //    天天快报文章页大图ID
        public static String byte_dance_news_content_bigimg;

        //    天天快报信息流广告ID
        public static String byte_dance_feed;

        // 穿山甲小说内容页14ID
        public static String byte_dance_novel_content_bottom;

        // 穿山甲小说内容页大图ID
        public static String byte_dance_novel_content_bigimg;

        // 穿山甲签到领金币广告ID
        public static String byte_dance_sign;

        // 穿山甲领金币弹窗广告ID
        public static String byte_dance_date_coins;

        // 穿山甲中奖展示页底部广告ID
        public static String byte_dance_prize_draw_bottom;

        // 穿山甲中奖结果弹窗广告ID
        public static String byte_dance_prize_draw_result;

        // 穿山甲视频信息流广告ID
        public static String byte_dance_video_feed;

        //    天天快报文章页中图ID
        public static String gdt_news_content_3img;

        //    天天快报文章页大图ID
        public static String gdt_news_content_bigimg;

        //    天天快报信息流广告ID
        public static String gdt_feed;

        // 穿山甲小说书架广告ID
        public static String byte_dance_bookrack;

        // 优量汇小说书架广告ID
        public static String gdt_bookrack;

        // 穿山甲小说详情页
        public static String byte_dance_novel_detail;

        // 优量汇签到领金币广告ID
        public static String gdt_sign;

        // 优量汇领金币弹窗广告ID
        public static String gdt_date_coins;

        // 优量汇中奖展示页底部信息流广告ID
        public static String gdt_prize_draw_bottom;

        // 优量汇中奖结果弹窗广告ID
        public static String gdt_prize_draw_result;

        public static String gdt_app_id;

        // 优量汇视频信息流广告ID
        public static String gdt_video_feed;

        // 穿山甲抖音小视频
        public static String byte_dance_mini_video;

        // 穿山甲激励视频
        public static String byte_dance_exciting_video;

        // 穿山甲抖音小视频
        public static String byte_dance_mini_video_list;

        // 穿山甲小说领金币视频页广告ID
        public static String novel_feed_award_video;

        // 穿山甲短剧视频所有页领金币广告ID
        public static String novel_svideos_awardt_video;

        // 穿山甲主页签到弹窗广告，试玩小游戏广告ID
        public static String bubble_popup = "";

        // 穿山甲主页签到弹窗广告，试玩小游戏广告ID(视频)
        public static String bubble_popup_video = "";

        // 穿山甲签到页广告弹窗广告ID
        public static String signin_popup = "";

        // 穿山甲签到页广告弹窗广告ID(视频)
        public static String signin_popup_video = "";

        // 穿山甲激励视频广告ID
        public static String exciting_video = "";

        //小说选集页激励视频领金币广告id
        public static String novel_mini_award_video;

    }

    public static class Switch {
        /**
         * A plain static flag that starts false and that any code can set.
         */
        public static boolean isShowUpdateDialoging = false;
    }

    /**
     * 下载文件
     */
    public static final String DOWNLOAD_FILE = "download_file";

    /**
     * first_login_img, pendingValue, timeAwardSlotId and latestLoginInfo start null. force_login,
     * pageNum, superMasterTab and showSearch start at 0, until some code assigns them.
     */
    public static List<String> first_login_img;

    /**
     * Non-final, so unlike the final keys above it is not inlined and can be replaced at runtime.
     */
    public static String appLs = "YOUR_APP_LS";

    public static String pendingValue;

    /**
     * A default unit text that any code can replace.
     */
    public static String unit = "金币";

    public static String timeAwardSlotId;

    public static int force_login;

    public static LatestLoginInfo latestLoginInfo;

    public static int pageNum;

    public static int superMasterTab;

    public static String wxName = "";

    public static int  showSearch;


    public static class Category {
        /**
         * Ids 1 to 4, in order; these are final ints, so they are inlined like the string keys.
         */
        public static final int CATEGORY_CAREFULLY_CHOSEN = 1;//精选分类
        public static final int CATEGORY_BOYS_LIKE = 2;//男生频道分类
        public static final int CATEGORY_GIRLS_LIKE = 3;//女生喜欢
        public static final int CATEGORY_COUNTRYSIDE_LIKE = 4;//乡村喜欢

    }


    public static class Permission {
        /**
         * Each value equals the matching android.Manifest.permission constant, so either form
         * names the same permission.
         */
        public static final String PERMISSION_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        public static final String PERMISSION_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
        public static final String PERMISSION_PHONE = "android.permission.READ_PHONE_STATE";
        public static final String PERMISSION_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        public static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    }

    public static String team_url = "";

    /**
     * 0x101 is 257 in decimal. Being non-final, it is not inlined and can be reassigned.
     */
    public static int REQUEST_CODE_ASK_PERMISSIONS = 0x101;

    /**
     * Stored as the String "6", so compare it with equals, not against the int PAGE_ constants.
     */
    public static String DETAULT_TAB = "6";

    /**
     * home_signin and newAwardFlag start at 0 and novel_read_award_desc starts empty; all three
     * are reassignable.
     */
    public static int home_signin = 0;

    public static int newAwardFlag = 0;

    public static String novel_read_award_desc ="";

}
