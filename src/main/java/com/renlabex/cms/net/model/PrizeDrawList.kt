/*
 * One stepped prize entry; id, coins and limit stay as strings.
 */
package com.renlabex.cms.net.model

class PrizeDrawList {
    var id: String = ""
    var coins: String = ""
    var prizeDrawLimit: String = ""
    var status = 0//1红包已领取 2红包未领取 3红包未到领取时间
}
