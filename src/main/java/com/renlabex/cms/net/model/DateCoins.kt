package com.renlabex.cms.net.model

class DateCoins {
    /**
     * status : 1
     * ts : 3241
     * coins : 39
     * desc : 当日阅读额度已满
     * left_seconds : 1550=每次倒计时秒数
     */
    var status: Int? = 0
    var ts: Long = 0L
    /**
     * coins is a nullable string, unlike ts and left_seconds, which are Long.
     */
    var coins: String? = null
    var desc: String? = ""
    var left_seconds: Long? = 0L

}
