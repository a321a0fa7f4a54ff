/*
 * Backs the member center screen. It loads the user and the list of member cards, converts coins
 * to membership, starts Alipay or WeChat payments for an order, and verifies a payment result with
 * the server. The user and card data it loads are written to SettingPreference before the view is
 * updated. Payment runs in two stages: aliPay or wechatPay fetch an order from the server and hand
 * it to AlipayServer.payV2 or WeChatPay.startWeChatPay, and verifyPay then takes a payment result
 * text and asks the server to confirm it. The presenter holds only the view and keeps no state
 * between calls.
 */
package com.ym.orchard.page.user.presenter

import android.app.Activity
import android.text.TextUtils
import com.ym.orchard.page.user.contract.MemberCenterContract
import com.ym.orchard.utils.server.alipay.AlipayServer
import com.ym.orchard.utils.server.wechat.WeChatPay
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.AliPayEntity
import com.renlabex.cms.net.model.data.MemberCenterCardEntity
import com.renlabex.cms.net.model.data.NovelReqEntity
import com.renlabex.cms.net.model.data.PayVerifyEntity
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.net.model.data.WeChatPayEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import java.util.ArrayList
import org.json.JSONObject

class MemberCenterPresenter(private val mView: MemberCenterContract.View) : MemberCenterContract.Presenter {

    override fun requestMemberCenteUser() {
        ApiClient.userApi.getUserInfo().compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<UserInfoEntity>() {
            // A null or empty uid is a failure; otherwise the user is saved first and then passed
            // to the view.
            override fun onSuccess(result: UserInfoEntity) {
                if (TextUtils.isEmpty(result.uid)) {
                    mView.memberCenteUserFaild()
                } else {
                    saveUserInfo(result)
                    mView.memberCenteUserSuc(result)
                }
            }

            override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                mView.memberCenteUserFaild()
            }
        })
    }

    fun saveUserInfo(result: UserInfoEntity) {
        SettingPreference.saveUserInfo(result)
    }

    override fun requestMemberCenteCard() {
        ApiClient.pay.getMemberCenterCard().compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<ArrayList<MemberCenterCardEntity>>() {
                    override fun onSuccess(result: ArrayList<MemberCenterCardEntity>?) {
                        // Example: with three cards where only the second has hide set, the view
                        // and setMemberData both get a two-card list. The second card is
                        // serialized by Utils.obj2Str and passed to setPayMonthly.
                        if (result != null) {
                            val newResult = ArrayList<MemberCenterCardEntity>()
                            for (resulyt1 in result) {
                                // hidden cards are stored as the monthly plan instead of being listed
                                if (resulyt1.hide) {
                                    SettingPreference.setPayMonthly(Utils.obj2Str(resulyt1))
                                } else {
                                    newResult.add(resulyt1)
                                }
                            }
                            // The filtered list, not the server list, is what gets stored, so the
                            // stored cards and the cards shown match.
                            SettingPreference.setMemberData(Utils.list2String(newResult))
                            mView.memberCenteCardSuc(newResult)
                        } else {
                            // A null body is a failure even though the request succeeded.
                            mView.memberCenteCardFaild()
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView.memberCenteCardFaild()
                    }

                })
    }

    override fun coinPay(activity: Activity?, entity: NovelReqEntity) {
        ApiClient.pay.coinsConvertMember(entity).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>() {
                    // The result is only printed; the view learns just true or false through
                    // updataCoins.
                    override fun onSuccess(result: Any) {
                        System.out.println("coin result:$result")
                        if (null != mView) {
                            mView.updataCoins(true)
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        if (null != mView) {
                            mView.updataCoins(false)
                        }
                    }

                })
    }

    override fun verifyPay(text: String?, payType: Int?) {
        try {
            System.out.println("verifyPay:$text")
            // Malformed text, or a missing key in any of the reads below, makes org.json throw
            // JSONException. The catch at the end turns that into verifyOrderFail without sending
            // any request.
            val `object` = JSONObject(text)
            val out_trade_no: String
            val trade_no: String
            // Example: payType null or 1 takes out_trade_no and trade_no from the
            // alipay_trade_app_pay_response object. payType 2 uses extData as out_trade_no and
            // sends an empty trade_no.
            if (null == payType || payType != 2) {
                val trade = `object`.getJSONObject("alipay_trade_app_pay_response")
                out_trade_no = trade.getString("out_trade_no")
                trade_no = trade.getString("trade_no")
                trade.getString("auth_app_id")
            } else {
                val extData = `object`.getString("extData")
                out_trade_no = extData
                trade_no = ""
            }
            ApiClient.pay.verifyPay(out_trade_no, trade_no, payType).compose(RxSchedulers.observableIO2Main())
                    .subscribe(object : BaseObserver<PayVerifyEntity>() {
                        override fun onSuccess(result: PayVerifyEntity) {
                            println("verifyPay result:$result")
                            // Only a status string of "200" counts as verified. payStatus is then
                            // passed on unchanged for the view to handle.
                            if (TextUtils.equals("200", result.status)) {
                                if (null != mView) {
                                    mView.verifyOrderSuc(result.payStatus)
                                }
                            } else {
                                if (null != mView) {
                                    mView.verifyOrderFail()
                                }

                            }
                        }

                        override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                            mView?.verifyOrderFail()
                        }

                    })

        } catch (e: Exception) {
            mView?.verifyOrderFail()
        }

    }

    override fun aliPay(activity: Activity?, entity: NovelReqEntity) {
        ApiClient.pay.aliPay(entity).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<AliPayEntity>() {
                    override fun onSuccess(result: AliPayEntity) {
                        System.out.println("aliPay result:$result")
                        // requestOrderSuc is called once payV2 returns, so it signals that the
                        // order was fetched and handed on; it does not look at any payment
                        // outcome.
                        AlipayServer.payV2(activity, result.wakeup)
                        if (null != mView) {
                            mView.requestOrderSuc()
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        if (null != mView) {
                            mView.requestOrderFail()
                        }
                    }

                })
    }

    override fun wechatPay(activity: Activity?, entity: NovelReqEntity) {
        ApiClient.pay.wechatPay(entity).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<WeChatPayEntity>() {
                    override fun onSuccess(result: WeChatPayEntity) {
                        // As with aliPay, requestOrderSuc follows the hand-off to startWeChatPay
                        // without depending on a payment result; only a failed order request gives
                        // requestOrderFail.
                        WeChatPay.startWeChatPay(result)
                        if (null != mView) {
                            mView.requestOrderSuc()
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        if (null != mView) {
                            mView.requestOrderFail()
                        }
                    }

                })
    }
}
