/*
 * Serializable payment request: pay type, total fee, order type and package.
 */
package com.renlabex.cms.net.model

import java.io.Serializable

class NovelCoinReqEntity : Serializable {

    //0支付宝;1微信
    var payType: Int? = 0
    var totalFee: String? = ""
    var orderType: String? = ""
    var pkg: String? = ""
}
