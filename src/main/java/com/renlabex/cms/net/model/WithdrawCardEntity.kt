/*
 * Describes one withdraw card with coins and cash as strings, a canWd flag, a current and total
 * progress pair, and desc and reason text; every field is nullable.
 */
package com.renlabex.cms.net.model

class WithdrawCardEntity {

    var content: String? = ""
    var id: Int? = 0
    var coins: String? = ""
    var cash: String? = ""
    var type: Int? = 0
    var canWd: Int? = 0
    var currentProgress: Int? = 0
    var totalProgress: Int? = 0
    var desc: String? = ""
    var reason: String? = ""
}
