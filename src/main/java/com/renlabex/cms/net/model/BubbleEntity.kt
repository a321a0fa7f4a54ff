package com.renlabex.cms.net.model

/**
 * 走路页的金币气泡：type 1 隐藏（?）、2 金币、3 步数。
 */
class BubbleEntity {
    /**
     * The defaults of 0 and "" stand until the values are filled from the response.
     */
    var type: Int = 0
    var coins: Int = 0
    var sessionId: String = ""
}
