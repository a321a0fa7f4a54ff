/*
 * Launches a WeChat payment from a server-issued WeChatPayEntity and reports local failures on
 * RxBus. startWeChatPay checks that the installed WeChat supports payment, registers the app id,
 * and then calls sendPayRequest. sendPayRequest copies the wakeup fields into a PayReq and sends
 * it through the IWXAPI held in api, creating one on first use. A null entity, or any exception
 * while building or sending the request, goes to result, which posts a failed PayResultEntity
 * tagged "MemberCenterFragment".
 */
package com.ym.orchard.utils.server.wechat

import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.utils.Log
import com.ym.orchard.utils.server.PayResultEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.data.WeChatPayEntity
import com.renlabex.cms.utils.Utils

object WeChatPay {
    var api: IWXAPI? = null

    fun startWeChatPay(result: WeChatPayEntity) {
        // This local instance shadows the api field and is used only for the support check and
        // registration.
        val api = getIWXAPI()

        val isPaySupported = api.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT
        if (!isPaySupported) {
            Utils.showToast(AppliContext.mAppContext, "请安装微信客户端")
            return
        }
        println("判断当前版本是否支持微信支付" + isPaySupported.toString())
        api.registerApp("YOUR_WX_APP_ID")
        sendPayRequest(result)
    }

    private fun sendPayRequest(payEntity: WeChatPayEntity?) {
        try {
            if (payEntity != null) {
                val req = PayReq()//执行支付
                val wakeup = payEntity.wakeup
                // If wakeup is null, every request field is left null.
                req.appId = wakeup?.appId
                req.partnerId = wakeup?.partnerId
                req.prepayId = wakeup?.prepayId
                req.nonceStr = wakeup?.nonceStr
                req.timeStamp = wakeup?.timeStamp
                req.packageValue = wakeup?.packageValue
                req.extData = wakeup?.extData
                req.sign = wakeup?.sign
                Log.d("PAY_GET", "req：" + req)
                if (api == null) {
                    api = getIWXAPI()
                }
                api?.sendReq(req)
            } else {
                Log.d("PAY_GET", "返回错误")
                result(false, "")
            }
        } catch (e: Exception) {
            Log.e("TAG", e.localizedMessage)
            result(false, "")
        }
    }

    fun result(isPaysuc: Boolean, txt: String) {
        val entity = PayResultEntity()
        entity.isPaySuc = isPaysuc
        entity.txt = txt
        // payType is fixed at 2 for every result posted from this object.
        entity.payType = 2
        RxBus.get().post("MemberCenterFragment", entity)
    }

    fun getIWXAPI(): IWXAPI {
        return WXAPIFactory.createWXAPI(AppliContext.get(), "YOUR_WX_APP_ID")
    }
}
