/*
 * Two plain mutable counters, both starting at 0.
 */
package com.renlabex.cms.net.model

class AwardEntity {

    // 单日领取金币额度
    var awardLimit:Int =0
    // 单项广告当日已领取
    var awardNum:Int =0

}
