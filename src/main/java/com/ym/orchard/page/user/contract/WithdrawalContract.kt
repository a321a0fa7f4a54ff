/*
 * Pairs a rebate withdrawal view with its presenter. The presenter fetches rebate info or submits
 * a withdrawal, and reports each result through the matching success or fail callback.
 */
package com.ym.orchard.page.user.contract

import com.renlabex.cms.net.model.RebateEntity
import com.renlabex.cms.net.model.RebateInfoEntity

class WithdrawalContract {
    interface View {
        fun updataRebateDataSuc(entity: RebateInfoEntity)
        fun updataRebateDataFail()
        fun onRebateWithdrawalSuc(result: RebateEntity)
        fun onRebateWithdrawalFail()
    }

    interface Presenter {
        fun requestRebateInfo() //请求提现页面状态接口

        fun requestRebateCommit(name: String, aliAccount: String, money: String)//提交提现申请
    }
}
