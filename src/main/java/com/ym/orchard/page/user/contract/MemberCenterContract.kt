/*
 * Defines the member center contract between view and presenter. The presenter loads the user and
 * a list of cards, pays for a NovelReqEntity by Alipay, WeChat or coins, and verifies an order.
 * The view gets a success and a failure callback for each of these steps.
 */
package com.ym.orchard.page.user.contract

import android.app.Activity

import com.renlabex.cms.net.model.data.MemberCenterCardEntity
import com.renlabex.cms.net.model.data.NovelReqEntity
import com.renlabex.cms.net.model.data.UserInfoEntity

import java.util.ArrayList

class MemberCenterContract {

    interface View{
        fun memberCenteUserSuc(data: UserInfoEntity)
        fun memberCenteUserFaild()
        fun memberCenteCardSuc(data: ArrayList<MemberCenterCardEntity>)
        fun memberCenteCardFaild()
        fun requestOrderSuc()
        fun requestOrderFail()
        fun updataCoins(isPaySuc: Boolean)
        fun verifyOrderFail()
        fun verifyOrderSuc(orderId: String)
    }

    interface Presenter{
        fun requestMemberCenteUser()
        fun requestMemberCenteCard()
        fun aliPay(activity: Activity?, entiy: NovelReqEntity)
        fun wechatPay(activity: Activity?, entiy: NovelReqEntity)
        fun coinPay(activity: Activity?, entiy: NovelReqEntity)
        /**
         * Both arguments are nullable, so implementations must handle a missing order id or pay
         * type.
         */
        fun verifyPay(orderId: String?, payType: Int?)
    }

}
