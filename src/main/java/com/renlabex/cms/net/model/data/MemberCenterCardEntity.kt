/*
 * Builds a card whose eight constructor values are copied into mutable, nullable properties that
 * can be changed afterwards.
 */
package com.renlabex.cms.net.model.data

/**
 * These are plain parameters, not properties, so only the init block below stores them.
 */
class MemberCenterCardEntity(title: String, fenPrice: String, nowPrice: String, originPrice: String, isShowDesc: Boolean, desc: String, goodsId: String, orderType: String) {
    var hide: Boolean = false

    /**
     * Lets a card hold nested cards of its own type, and stays null until assigned.
     */
    var list: List<MemberCenterCardEntity>? = null
    var title: String? = ""
    var fenPrice: String? = ""
    var nowPrice: String? = ""
    var originPrice: String? = ""
    var isShowDesc = false
    var desc: String? = ""
    var goodsId: String? = ""
    var orderType: String? = ""

    /**
     * The constructor sets neither hide nor coins, so both keep these defaults.
     */
    var coins: Int? = 0

    /**
     * Runs after the initializers above, so these values replace the empty defaults.
     */
    init {
        this.title = title
        this.fenPrice = fenPrice
        this.nowPrice = nowPrice
        this.originPrice = originPrice
        this.isShowDesc = isShowDesc
        this.desc = desc
        this.goodsId = goodsId
        this.orderType = orderType
    }
}
