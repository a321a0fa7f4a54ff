/*
 * Mutable news channel description; isSelect holds its selection state and starts false.
 */
package com.renlabex.cms.net.model

class NewsChannelEntity {

    var id: String = ""
    var name: String = ""
    var channel: String? = null
    var url: String? = null
    var type: Int = 0
    var tabType: Int = 0

    var redPacketNum: Int = 0 ///已领取红包数量

    var isSelect = false


}
