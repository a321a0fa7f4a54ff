/*
 * Carries a user's coin and cash totals plus token and session data in mutable fields, and its
 * companion lists numeric reward-type codes.
 */
package com.renlabex.cms.net.model

class CoinEntity {
    companion object {

        //奖励类型
        val SHORT_VIDEO: Int = 256// 小视频
        val SHORT_VIDEO_: Int = 258// 小视频
        val VIDEO_DETAIL_TYPE: Int = 211 // 视频详情
        val NEWS_DETAIL_TYPE: Int = 200// 新闻详情
        val EXTERNAL_SDK_AD_TYPE: Int = 201// 外部SDK广告
        val REWARD_DOUBLE:Int=261 //翻倍
        val SHORT_VIDEO_SMALL:Int=262 //小视频领取完红包
        val SHORT_VIDEO_SHORT:Int=263 //小视频结束任务面板
        val REWARD_BUBBLES:Int=264 //激励气泡
        val REWARD_EXCHANGE:Int=265 //兑换红包
    }

    /**
     * Kept as a nullable string, unlike the Float redPacket below.
     */
    var redPacketNum: String? = ""

    var coins: Int = 0

    var availableCoins: Int = 0

    var cash: Float = 0f

    var todayCoins: Int = 0

    var redPacket: Float = 0f

    var progress: Int = 0

    var isStop: Int = 0

    var seconds: Int = 0

    var invite_code: String? = ""

    var status: Int = 0


    var showCoinSwitch: Int = 0

    var token: String? = ""

    var sessionId: String? = ""

    var isExtAward :Int? = 0

    var extCoins :Int? = 0

    var id: String? = ""


}
