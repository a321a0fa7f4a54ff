/*
 * Starts Alipay and WeChat orders through the pay API and verifies completed Alipay payments,
 * reporting every outcome back to the View it is constructed with. Each request runs on an IO
 * thread and delivers its result on the main thread via RxSchedulers. Each BaseObserver maps
 * onSuccess and onFailure to exactly one View callback. Order requests hand the server's response
 * to the matching SDK helper before telling the View that the order succeeded.
 */
package com.ym.orchard.utils.server.presenter

import android.app.Activity
import android.text.TextUtils

import com.ym.orchard.utils.server.alipay.AlipayServer
import com.ym.orchard.utils.server.contract.PayContract
import com.ym.orchard.utils.server.wechat.WeChatPay
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.AliPayEntity
import com.renlabex.cms.net.model.data.NovelReqEntity
import com.renlabex.cms.net.model.data.PayVerifyEntity
import com.renlabex.cms.net.model.data.WeChatPayEntity

import org.json.JSONException
import org.json.JSONObject

class PayPresenter(private val mView: PayContract.View) : PayContract.Presenter {
    override fun aliPay(activity: Activity, entity: NovelReqEntity) {
        ApiClient.pay.aliPay(entity)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<AliPayEntity>() {
                    override fun onSuccess(result: AliPayEntity) {
                        println("aliPay result:$result")
                        // The server's wakeup payload goes to the Alipay SDK helper first, and
                        // only then is the View told that the order request succeeded.
                        AlipayServer.payV2(activity, result.wakeup)
                        mView.requestOrderSuc()
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView.requestOrderFail()
                    }
                })
    }

    override fun wechatPay(activity: Activity, entity: NovelReqEntity) {
        ApiClient.pay.wechatPay(entity)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<WeChatPayEntity>() {
                    override fun onSuccess(result: WeChatPayEntity) {
                        WeChatPay.startWeChatPay(result)
                        mView.requestOrderSuc()

                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView.requestOrderFail()
                    }
                })
    }

    @Throws(JSONException::class)
    override fun verifyPay(text: String?, payType: Int) {
        // Expects the Alipay result text to hold an alipay_trade_app_pay_response object; a
        // missing key or malformed text throws JSONException to the caller before any network
        // call.
        val jsonObject = JSONObject(text).getJSONObject("alipay_trade_app_pay_response")
        val outTradeNo = jsonObject.getString("out_trade_no")
        val tradeNo = jsonObject.getString("trade_no")
        // getString throws when the key is absent, so this line also requires auth_app_id to be
        // present.
        jsonObject.getString("auth_app_id")
        ApiClient.pay.verifyPay(outTradeNo, tradeNo, payType)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<PayVerifyEntity>() {
                    override fun onSuccess(result: PayVerifyEntity) {
                        println("verifyPay result:$result")
                        // Only a status of exactly "200" counts as verified; any other value,
                        // including null, goes to verifyOrderFail.
                        if (TextUtils.equals("200", result.status)) {
                            mView.verifyOrderSuc(result.payStatus)
                        } else {
                            mView.verifyOrderFail()
                        }

                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView.verifyOrderFail()
                    }
                })
    }
}
