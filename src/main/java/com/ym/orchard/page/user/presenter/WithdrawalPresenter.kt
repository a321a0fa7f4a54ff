/*
 * Holds the withdrawal view. Both request methods have empty bodies, so calling them has no
 * effect.
 */
package com.ym.orchard.page.user.presenter

import com.ym.orchard.page.user.contract.WithdrawalContract

class WithdrawalPresenter : WithdrawalContract.Presenter {

    private val mView: WithdrawalContract.View

    constructor(mView: WithdrawalContract.View) {
        this.mView = mView
    }

    override fun requestRebateCommit(name: String, aliAccount: String, money: String) {

    }

    override fun requestRebateInfo() {

    }
}
