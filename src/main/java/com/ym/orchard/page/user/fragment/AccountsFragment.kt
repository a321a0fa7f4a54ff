/*
 * Provides a cash withdrawal form backed by a WithdrawalPresenter. The presenter is created with
 * this fragment as its view. The amount field is trimmed to two decimals while typing. On submit,
 * amount, name and Alipay account must be non-empty before they go to the presenter. When the
 * reply has status 1 the host activity is closed, and the reply message is shown as a toast either
 * way.
 */
package com.ym.orchard.page.user.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.ym.orchard.R
import com.ym.orchard.page.user.contract.WithdrawalContract
import com.ym.orchard.page.user.presenter.WithdrawalPresenter
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.net.model.RebateEntity
import com.renlabex.cms.net.model.RebateInfoEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import kotlinx.android.synthetic.main.fragment_money_withdrawal_layout.*

/**
* 现金提现
-------------------------------------------------------*/
class AccountsFragment : BaseFragment(),
    WithdrawalContract.View {

    // Null until init assigns it; rebateCommit calls it through ?. so nothing is sent while it is
    // null.
    var presenter: WithdrawalContract.Presenter? = null


    override fun layoutID(): Int {
        return R.layout.fragment_money_withdrawal_layout
    }

    // initView runs before the presenter exists, which works because its listeners only reach the
    // presenter later, on click.
    override fun init(rootView: View?) {
        initView()
        presenter =
            WithdrawalPresenter(this)
        initData()
    }

    fun initView() {

        id_activity_money_withdraw_btn?.setOnClickListener { rebateCommit() }

        id_activity_money_edit?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // keep at most two digits after the decimal point
                    if (s.toString().contains(".")) {
                        // Example: "12.345" has length 6 and the dot at index 2, so 6-1-2=3 > 2
                        // and the text is cut to "12.34".
                        if (s!!.length - 1 - s.toString().indexOf(".") > 2) {
                            val subSequence = s.toString().subSequence(
                                0,
                                s.toString().indexOf(".") + 3
                            )
                            // setText fires onTextChanged again, but the shortened text has only
                            // two decimals, so it does not cut twice.
                            id_activity_money_edit.setText(subSequence)
                            // Keeps the cursor at the end of the shortened text.
                            id_activity_money_edit.setSelection(subSequence.length)
                        }
                    }
                }
            })
    }


    fun initData() {

        SettingPreference.getUserInfoData()
    }

    override fun updataRebateDataSuc(entity: RebateInfoEntity) {
        // The entity is not read; only the stored user info is reloaded.
        initData()
    }

    override fun updataRebateDataFail() {
    }



    fun rebateCommit() {

        val money = id_activity_money_edit?.text?.toString()?.trim() as String
        val name = id_activity_edit_name?.text?.toString()?.trim() as String
        val aliAccount = id_activity_accounts_edit_name?.text?.toString()?.trim() as String

        // Each check runs after trim, so input of only spaces counts as empty; the first empty
        // field shows a toast and stops the submit.
        if (TextUtils.isEmpty(money)) {
            Utils.showToast(AppliContext.get(), "金额不能为空，请输入")
            return
        }
        if (TextUtils.isEmpty(name)) {
            Utils.showToast(mActivity, "姓名不能为空，请输入")
            return
        }
        if (TextUtils.isEmpty(aliAccount)) {
            Utils.showToast(mActivity, "支付宝账号不能为空，请输入")
            return
        }

        presenter?.requestRebateCommit(name, aliAccount, money)
    }

    override fun onRebateWithdrawalSuc(result: RebateEntity) {
        if (result.status == 1) {//成功
            activity?.finish()
        }
        // Shown for both outcomes, after the finish call when status is 1.
        Utils.showToast(mActivity, "${result.msg}")
    }

    override fun onRebateWithdrawalFail() {
    }


}
