/*
 * Runs an Alipay SDK payment on a background thread and passes the result map back through
 * mHandler. mHandler turns the status into a PayResultEntity and posts it on RxBus under the
 * "MemberCenterFragment" tag. payV2 and mHandler share SDK_PAY_FLAG as the message code. verifyPay
 * parses an Alipay response JSON and sends its trade numbers to the server. The permission methods
 * request phone-state and storage access and check the reply.
 */
package com.ym.orchard.utils.server.alipay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log

import com.alipay.sdk.app.PayTask
import com.ym.orchard.utils.server.PayResultEntity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.PayVerifyEntity

import org.json.JSONException
import org.json.JSONObject

object AlipayServer {

    private var SDK_PAY_FLAG = 1
    private var SDK_AUTH_FLAG = 2
    private var PERMISSIONS_REQUEST_CODE = 1002
    /**
     * Handler() with no Looper binds to the thread that first initializes this object. The first
     * use of AlipayServer must therefore happen on a thread that has a Looper, normally the UI
     * thread, or initialization throws.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        @SuppressWarnings("unused")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST") val map = msg.obj as Map<String, String>
                    val payResult =  PayResult(map)
                    println("payResult:$payResult")
                    // 支付宝返回此次支付结果及加签
                    val resultInfo = payResult.result
                    // 未对支付宝返回的签名做验签
                    val resultStatus = payResult.resultStatus
                    // "9000" is the status treated as success, and the result text is forwarded.
                    // In every other case the status code itself becomes the failure message.
                    if(TextUtils.equals(resultStatus, "9000")){
                        try {
                            result(isPaysuc = true,txt = resultInfo)
                        }catch (e : Exception){
                            result(isPaysuc = false,txt = resultStatus)
                        }

                    }else{
                        result(isPaysuc = false,txt = resultStatus)

                    }
                }

                // Auth results are only logged when the status is "9000" and the result code is
                // "200". Nothing is posted to RxBus for them.
                SDK_AUTH_FLAG -> {
                    @Suppress("UNCHECKED_CAST") val map =  msg.obj as Map<String, String>

                    @SuppressWarnings("unused")
                    val authResult = AuthResult(map, true)
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(authResult.resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        println("resultStatus")
                    }
                }
                else ->{
                    // Any other message code is reported as a failure whose text is the Message's
                    // string form.
                    val s =  msg.toString()
                    result(isPaysuc = false,txt = s)
                }
            }
        }
    }

    //发送支付结果
    fun result(isPaysuc: Boolean, txt: String) {
        // Every outcome from this object is sent with payType fixed to 1, and subscribers receive
        // it under the "MemberCenterFragment" key.
        val entity = PayResultEntity()
        entity.isPaySuc = isPaysuc
        entity.txt = txt
        entity.payType = 1
        RxBus.get().post("MemberCenterFragment", entity)
    }

    /**
     * text must be JSON containing an alipay_trade_app_pay_response object with out_trade_no,
     * trade_no and auth_app_id. If any is missing or the text is malformed, a JSONException is
     * thrown before any request is sent.
     */
    @Throws(JSONException::class)
    fun verifyPay(text:String?,payType:Int){
        val jsonObject = JSONObject(text)
        val aliResult = jsonObject.getJSONObject("alipay_trade_app_pay_response")
        val outTradeNo = aliResult.getString("out_trade_no")
        val tradeNo = aliResult.getString("trade_no")
        aliResult.getString("auth_app_id")
        ApiClient.pay.verifyPay(outTradeNo,tradeNo,payType).compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<PayVerifyEntity>() {
            override fun onSuccess(result: PayVerifyEntity) {
                println("verifyPay result:$result")
                if (TextUtils.equals("200",result.status)){

                }

            }

            override fun onFailure(t: Throwable?, code: String?, msg: String?) {

            }

        })
    }

    /**
     * If either permission is missing, both are requested together. The request uses
     * PERMISSIONS_REQUEST_CODE so that onRequestPermissionsResult can recognize the reply.
     */
    fun requestPermission(activity: Activity){
        val PERMISSIONS_CONTACT = arrayOf("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE")

        if (ContextCompat.checkSelfPermission(activity, PERMISSIONS_CONTACT[0]) != PackageManager.PERMISSION_GRANTED
            ||ContextCompat.checkSelfPermission(activity, PERMISSIONS_CONTACT[1]) != PackageManager.PERMISSION_GRANTED) {
            //申请READ_PHONE_STATE和WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(activity, PERMISSIONS_CONTACT, PERMISSIONS_REQUEST_CODE)
        }
    }

    /**
     * Only replies carrying PERMISSIONS_REQUEST_CODE are inspected. The method returns early on an
     * empty grant array or on the first denial.
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults:IntArray){
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.isEmpty()) {
                return
            }
            for (result in grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    return
                }
            }
        }
    }

    /**
     * PayTask.payV2 runs on a new thread. Its result map goes to mHandler as an SDK_PAY_FLAG
     * message, and the handler casts obj back to Map<String, String>.
     */
    fun payV2(activity: Activity?, url:String){
        val payRunnable = object : Runnable {
            override fun run() {
                val alipay = PayTask(activity)
                val result = alipay.payV2(url,true)
                Log.i("msp", result.toString())

                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }
        }
        // 在子线程中调用支付
        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
