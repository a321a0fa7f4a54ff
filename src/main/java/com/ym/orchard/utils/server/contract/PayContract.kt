/*
 * Declares the contract between a payment screen and its presenter: the presenter starts Alipay or
 * WeChat orders and verifies payments, reporting each outcome through View callbacks.
 */
package com.ym.orchard.utils.server.contract

import android.app.Activity

import com.renlabex.cms.net.model.data.NovelReqEntity

import org.json.JSONException

class PayContract {
    interface View {
        fun requestOrderSuc()
        fun requestOrderFail()
        fun verifyOrderSuc(orsder: String)
        fun verifyOrderFail()
    }

    interface Presenter {
        fun aliPay(activity: Activity, entity: NovelReqEntity)
        fun wechatPay(activity: Activity, entity: NovelReqEntity)
        @Throws(JSONException::class)
        fun verifyPay(order: String?, payType: Int)
    }
}
