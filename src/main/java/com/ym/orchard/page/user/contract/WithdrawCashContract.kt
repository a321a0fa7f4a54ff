/*
 * Declares the callbacks a WeChat/Alipay cash-withdrawal screen exposes and the requests its
 * presenter accepts. The presenter loads amount lists and withdrawal configuration, binds WeChat
 * by openid, and submits withdrawals. Results come back through the matching view callbacks.
 */
package com.ym.orchard.page.user.contract

import com.renlabex.cms.net.model.WithdrawCardEntity
import com.renlabex.cms.net.model.WithdrawEntity

class WithdrawCashContract {
    interface View {
        fun setWithDrawNumView(entity: List<WithdrawCardEntity>)
        fun setNewUserWithDrawNumView(entity: List<WithdrawCardEntity>)
        fun withdrawSuccess(cash: Float, status: String, type: String, desc: String)
        /**
         * Unlike withdrawSuccess, this receives the cash as a String and the type as an Int.
         */
        fun withdrawFail(cash: String, msg: String, type: Int)
        fun setWithdrawType(result: List<WithdrawEntity>)
        fun showBindDialog(type: Int)
        fun onBindWxSuc()
        fun onBindWxFail(msg:String)
    }

    interface Presenter {
        fun requestMemberCenteUser()
        fun withdrawWhcaht(wdId: Int, type: Int, cash: String)//微信提现
        fun withdrawAliPay(wdId: Int, type: Int, cash: String)//支付宝提现
        fun getNumList(id: Int)//获取提现数字列表
        fun getWithdrawConfig()//获取提现配置信息
        fun bindWx(openid : String)
    }
}
