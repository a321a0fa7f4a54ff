/*
 * Records user actions to two sinks: Umeng analytics through MobclickAgent.onEvent, and the app's
 * own event endpoint. Each public method builds a payload with getJSON, which stamps the fixed
 * EVENT name and an action key, then adds its own fields and hands the payload to apiClient.
 * apiClient turns it into text, runs it through AESUtils.encrypt and posts it under "behavior" on
 * an IO-thread subscription. Most methods also send a Umeng event whose label is a Chinese display
 * name or the raw value. The only shared state is time, which starPageTime sets and endPageTime
 * reads, so page timings must be paired and must not overlap.
 */
package com.renlabex.cms.utils

import android.text.TextUtils
import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.EventApiClient
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * 数据采集类
 */

object EventUtils {

    /**
     * Every value here is assigned once in the init block below. EVENT goes into each payload as
     * the event field, and the others serve as action keys for both sinks.
     */
    val EVENT: String
    val ACTION_RECOMMENDLIST: String//推荐榜单
    val ACTION_SEARCH: String//搜索关键字
    val ACTION_CHANNELCLICK: String//切换男女频数据

    val ACTION_GENDER: String   //上传所选性别
    val MODEL_BEHAVIOR: String
    val ACTION_TAB_SWITCH: String
    val ACTION_LOGIN : String

    //排行榜点击
    val ACTION_CLICK_RANKING_LIST: String
    //分类
    val ACTION_CLICK_CLASSFICATION: String
    //抢先看
    val ACTION_CLICK_LOOK: String
    //完结
    val ACTION_CLICK_END: String
    //推荐
    val ACTION_CLICK_RECOMMEND: String
    //男频
    val ACTION_CLICK_BOY: String
    //女频
    val ACTION_CLICK_GIRL: String
    //爆品新书
    val ACTION_CLICK_NEW_BOOK: String

    //页面停留时间
    val ACTION_PAGE_STAY: String
    //广告响应
    val ACTION_AD_HOME: String
    val ACTION_AD_COLLECT: String

    //书架点击 书架
    val BOOKRACK_CLICK: String
    //资讯点击 资讯
    val INFORMATION_CLICK: String
    //任务点击 任务
    val TASK_CLICK: String
    //我的点击 我的
    val USER_CLICK: String
    //团队点击 团队
    val TEAM_CLICK: String

    //资讯tab切换 资讯 视频
    val INFORMATION_NEWS: String
    val INFORMATION_VIDEO: String

    //冒泡点击 冒泡
    val BUBBLE_CLICK: String
    //打开帮助页 帮助中心
    val HELP_CLICK: String
    //进入快抽页 快抽
    val QUICK_DRAW_CLICK: String

    /**
     * Start time in milliseconds of the current page stay. It is a single field, so a second
     * starPageTime before endPageTime overwrites the first start, and an endPageTime before any
     * start measures from zero.
     */
    private var time: Long = 0


    init {
        EVENT = "guazinovel"
        ACTION_RECOMMENDLIST = "recommendList"
        ACTION_SEARCH = "search_data"
        ACTION_CHANNELCLICK = "channelChange"
        ACTION_GENDER = "gender"
        MODEL_BEHAVIOR = "behavior"
        ACTION_TAB_SWITCH = "tab_imp"
        ACTION_AD_HOME = "ad_home"
        ACTION_AD_COLLECT = "ad_collect"

        ACTION_LOGIN = "clickLogin"
        ACTION_CLICK_RANKING_LIST = "clickRankingList"
        ACTION_CLICK_CLASSFICATION = "clickClassification"
        ACTION_CLICK_LOOK = "clickLook"
        ACTION_CLICK_END = "clickEnd"
        ACTION_CLICK_RECOMMEND = "clickRecommend"
        ACTION_CLICK_BOY = "clickBoy"
        ACTION_CLICK_GIRL = "clickGirl"
        ACTION_CLICK_NEW_BOOK = "clickNewBook"
        ACTION_PAGE_STAY = "pageStay"
        BOOKRACK_CLICK = "bookrack_click"
        INFORMATION_CLICK = "informain_click"
        TASK_CLICK = "task_click"
        TEAM_CLICK = "team_click"
        USER_CLICK = "user_click"

        INFORMATION_NEWS = "information_news"
        INFORMATION_VIDEO = "information_video"
        BUBBLE_CLICK = "bubble_click"
        HELP_CLICK = "help_click"
        QUICK_DRAW_CLICK = "quick_draw_click"
    }

    //新用户性别选择
    fun  onNewUserGenderClick(gender:String){
        // Only the exact string "0" maps to the Umeng label 女, and any other value, such as "1" or
        // an empty string, is labelled 男. The backend payload always gets the raw gender string.
        if(TextUtils.equals("0", gender)){
            MobclickAgent.onEvent(AppliContext.get(), ACTION_GENDER, "女")
        }else{
            MobclickAgent.onEvent(AppliContext.get(), ACTION_GENDER, "男")
        }
        var json: JSONObject = getJSON(ACTION_GENDER)
        json.put("gender", gender)
        apiClient(json)
    }


    fun onAdClick(action: String?) {
        // Null and empty actions send nothing. Otherwise the full JSON text, such as
        // {"event":"guazinovel","action":"ad_home"}, becomes the Umeng label.
        if (TextUtils.isEmpty(action)) {
            return
        }
        action?.let {
            val json = getJSON(it)
            apiClient(json)
            MobclickAgent.onEvent(AppliContext.get(), it, json.toString())
        }
    }

    fun onEvent(action: String) {
        apiClient(getJSON(action))
        MobclickAgent.onEvent(AppliContext.get(), action)
    }

    /**
     * Puts value under the value key for the backend and passes it as the Umeng label; onShare
     * routes through here.
     */
    fun onEvent(action: String ,value:String) {
        val json = getJSON(action)
        json.put("value", value)

        apiClient(json)
        MobclickAgent.onEvent(AppliContext.get(), action,value)

    }

    /**
     * Only the backend send happens here, because getAction fires the Umeng event as a side effect
     * while it resolves the action.
     */
    fun onClick(text: String) {
        apiClient(getJSON(getAction(text)))
    }

    private fun getAction(text: String): String {
        var action = ""
        // Maps a visible tab label to its action key, so 排行榜 gives clickRankingList. A label not
        // listed leaves action at its initial value, and that value is still sent to Umeng and
        // returned.
        when (text) {
            "男频"->{ action = ACTION_CLICK_BOY }
            "女频"->{ action = ACTION_CLICK_GIRL }
            "推荐"->{ action = ACTION_CLICK_RECOMMEND }
            "完结"->{ action = ACTION_CLICK_END }
            "抢先看"->{ action = ACTION_CLICK_LOOK }
            "分类" ->{  action = ACTION_CLICK_CLASSFICATION }
            "爆品新书" ->{  action = ACTION_CLICK_NEW_BOOK }
            "排行榜" ->{  action = ACTION_CLICK_RANKING_LIST }
        }

        println("getAction:" + text)
        MobclickAgent.onEvent(AppliContext.get(), action, text)
        return action
    }
    //首页tab切换数据采集
    fun onSwitchTabClick(switch_tab: Int) {

        var tab = ""
        val json = getJSON(ACTION_TAB_SWITCH)
        // Tabs 1 to 5 map to 视频, 头条, 任务, 我的 and 团队. Any other number sends no Umeng event but
        // still posts the payload, with switch_tab left at its initial value.
        when (switch_tab) {
            1 -> {
                tab = "视频"
                MobclickAgent.onEvent(AppliContext.get(), ACTION_TAB_SWITCH, "视频")
            }
            2 -> {
                tab = "头条"
                MobclickAgent.onEvent(AppliContext.get(), ACTION_TAB_SWITCH, "头条")

            }
            3 -> {
                tab = "任务"
                MobclickAgent.onEvent(AppliContext.get(), ACTION_TAB_SWITCH, "任务")

            }
            4 -> {
                tab = "我的"
                MobclickAgent.onEvent(AppliContext.get(), ACTION_TAB_SWITCH, "我的")

            }
            5 -> {
                tab = "团队"
                MobclickAgent.onEvent(AppliContext.get(), ACTION_TAB_SWITCH, "团队")

            }
        }

        json.put("switch_tab", tab)
        apiClient(json)
    }

    //资讯tab切换数据采集
    fun onInformationTab(switch_tab: Int) {

        // The action key here is the literal information_tab, while Umeng gets INFORMATION_NEWS or
        // INFORMATION_VIDEO. Index 0 is 资讯 and 1 is 视频. Other indexes post the payload with no
        // information_tab field and send no Umeng event.
        val json = getJSON("information_tab")
        when (switch_tab) {
            0 -> {
                MobclickAgent.onEvent(AppliContext.get(), INFORMATION_NEWS, "资讯")
                json.put("information_tab", "资讯")
            }
            1 -> {
                MobclickAgent.onEvent(AppliContext.get(), INFORMATION_VIDEO, "视频")
                json.put("information_tab", "视频")

            }
        }
        apiClient(json)
    }

    /**
     * 推荐榜单数据采集
     */
    fun onRecommendListClick(bookName: String) {
        val json = getJSON(ACTION_RECOMMENDLIST)
        json.put("bookName", bookName)
        apiClient(json)
        MobclickAgent.onEvent(AppliContext.get(), ACTION_RECOMMENDLIST, bookName)
    }

    /**
     * 搜索数据采集
     */
    fun search(value: String) {
        val json = getJSON(ACTION_SEARCH)
        json.put("kwd", value)
        MobclickAgent.onEvent(AppliContext.get(), ACTION_SEARCH, value)
        apiClient(json)
    }

    /**
     * 登录
     */
    fun login(uid: String?) {
        val json = getJSON(ACTION_LOGIN)
        json.put("uid", uid)
        MobclickAgent.onEvent(AppliContext.get(), ACTION_LOGIN, uid)
        apiClient(json)

    }

    /**
     * 开始计时
     */
    fun starPageTime(page: String, start: String,session:String, bookName:String) {
        // Stores the start instant for endPageTime, then posts a pageStay payload carrying start.
        // The caller supplies start as text, separate from the stored time.
        time = System.currentTimeMillis()
        val json = getJSON(ACTION_PAGE_STAY)
        json.put("page", page)
        json.put("start", start)
        json.put("session", session)
        json.put("bookName", bookName)
        apiClient(json)
    }

    /**
     * 结束计时
     */
    fun endPageTime(page: String, end: String,session:String,bookName:String) {

        val json = getJSON(ACTION_PAGE_STAY)
        json.put("page", page)
        json.put("end", end)
        json.put("session", session)
        json.put("bookName", bookName)
        apiClient(json)
        // The duration goes only to the log and to Umeng, as bookName:offset, where the offset
        // comes from DateUtils.getOffectSecond between now and the stored start. The backend
        // payload carries only page, end, session and bookName.
        println("-----------------------------" + bookName + ":" + DateUtils.getOffectSecond(System.currentTimeMillis(), time))
        MobclickAgent.onEvent(AppliContext.get(), ACTION_PAGE_STAY, bookName + ":" + DateUtils.getOffectSecond(System.currentTimeMillis(), time))
    }


    /**
     * This is public so callers can build a payload with the shared event and action fields and
     * then extend it. Each call creates a new object, so fields never carry over between events.
     */
    fun getJSON(action: String): JSONObject {
        val json = JSONObject()
        json.put("event", EVENT)
        json.put("action", action)
        return json
    }

    /**
     * Logs both the plain and the encrypted text, then sends the result of AESUtils.encrypt under
     * the fixed behavior type. subscribeOn(Schedulers.io()) moves the request off the calling
     * thread. The observer ignores every callback, so callers get no result or failure back.
     */
    private fun apiClient(data: JSONObject) {
        val str = data.toString()
        Log.d("EventUtils", str)
        val encrypt = AESUtils.encrypt(str)
        Log.d("EventUtils", encrypt)
        EventApiClient.cfgApi.requestEvent("behavior", encrypt)
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Any) {
                    }

                    override fun onError(e: Throwable) {
                    }
                })

    }

    fun onShare(type: Int) {

        Log.d("onShare", "onShare:----------" + type)
        var shareType = ""
        // Types 1 to 4 map to QQ好友, 微信好友, 微信朋友圈 and QQ空间. Any other type still sends a share
        // event, with shareType at its initial value.
        when (type) {
            1 -> {
                shareType = "QQ好友"
            }
            2 -> {
                shareType = "微信好友"
            }
            3 -> {
                shareType = "微信朋友圈"
            }
            4 -> {
                shareType = "QQ空间"
            }
        }
        onEvent("share", shareType)
    }

}
