/*
 * Carries the order fields for a payment request, and is Serializable so the object can go through
 * Java serialization.
 */
package com.renlabex.cms.net.model.data

import java.io.Serializable

class NovelReqEntity : Serializable{
    /**
     * This is nullable, so it may be null despite its default of 0.
     */
    var payType: Int? = 0
    var pkg: String? = ""
    var goodsId: String? = ""
    var orderType: String? = ""
    var body: String? = ""
    var subject: String? = ""
    var totalFee: String? = ""
    var showPrice: String? = ""
}
