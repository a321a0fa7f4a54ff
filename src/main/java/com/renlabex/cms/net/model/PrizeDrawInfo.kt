package com.renlabex.cms.net.model

class PrizeDrawInfo {
    var totalPrizeDrawNum = 0 //： 已报名人数
    var leftAwardNum = 0// 剩余可领取金币红包数
    var threeTimesCardNum = 0// 三倍实体卡片数
    var autoTurn = 0//  是否自动转（0 否,1 是
    /**
     * countDownSecond is a Long, unlike the Int counters above it.
     */
    var countDownSecond: Long = 0
    /**
     * id : 101637
     * coins : 580
     * prize_draw_limit : 1500
     * status : 2
     */
    var stepPrizeDrawList: List<PrizeDrawList>? = null
}
