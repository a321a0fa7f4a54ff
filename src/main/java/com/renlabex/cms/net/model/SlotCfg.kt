package com.renlabex.cms.net.model

/**
 * One nullable Value per ad placement, told apart only by property name; null-check each before
 * reading fields such as IsOpen or UnitId.
 */
class SlotCfg {
    /**
     * UnitId : 2006273
     * SlotType : 7
     * ChannelName :
     * IsOpen : true
     * FirstTimeSwitch : false
     */
    var novel_detail:Value? = null
    var splash: Value? = null//开屏
    var feed: Value? = null
    var exciting_video: Value? = null
    var bookrack: Value? = null//书架
    var mini_video: Value? = null//小视频
    var mini_video_list: Value? = null//小视频列表
    var signIn_result: Value? = null//连续签到的结果页
    var signin_popup: Value? = null//签到弹窗
    var signin_popup_video: Value? = null//签到弹窗激励视频
    var prize_draw_bottom: Value? = null//开宝箱底部信息流
    var prize_draw_result: Value? = null//开宝箱二次转
    var bubble_popup: Value? = null//首页气泡弹窗最下面的信息流
    var bubble_popup_video: Value? = null//首页气泡弹窗激励视频
    var novel_short_video_feed: Value? = null//直播详情最下方的信息流广告
    var novel_svideos_awardt_video: Value? = null//执行任务获得邀请码后的视频广告
    var novel_time_award: Value? = null//阅读奖励弹窗
    var novel_mini_award_video: Value? = null
    var novel_feed_award_video: Value? = null

    var novel_content_bottom:Value? = null//章节底部广告
    var novel_content_bigimg:Value? = null//章节大图模
    var news_content_3img:Value? = null//新闻页三图模式
    var news_content_bigimg:Value? = null//短视频页封面 5秒的广告，之后进个人中心页面
}
