/*
 * Mutable holder of draw status, coin and cash amounts, multiplier and index; all start at zero.
 */
package com.renlabex.cms.net.model

class PrizeDrawEntity {
    /**
     * status : 1
     * coins : 0
     */
    var status = 0
    var coins = 0
    var cash = 0f
    var availableCoins = 0
    var canClose = 0
    var prizeDraw = 0
    var coinMultiple = 0
    var prizeDrawIndex  = 0
}
