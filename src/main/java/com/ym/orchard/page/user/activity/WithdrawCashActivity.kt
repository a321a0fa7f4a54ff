/*
 * Runs the withdraw screen as the view of WithdrawCashPresenter. init wires four lists and asks
 * for the config. The presenter answers with setWithdrawType and then with the card lists of the
 * chosen type. A type chosen by tap or by default refetches both card lists through selectType.
 * The button sends the chosen type and card back to the presenter, whose answers come back through
 * withdrawSuccess, withdrawFail or showBindDialog. A WeChat bind made from the dialog ends in
 * onBindWxSuc, which runs withdraw() again on the selection still on screen.
 */
package com.ym.orchard.page.user.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.ym.orchard.R
import com.ym.orchard.page.user.adapter.WithDrawProgressAdapter
import com.ym.orchard.page.user.adapter.WithdrawNumAdapter
import com.ym.orchard.page.user.adapter.WithdrawTypeAdapter
import com.ym.orchard.page.user.contract.WithdrawCashContract
import com.ym.orchard.page.user.presenter.WithdrawCashPresenter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.WithdrawCardEntity
import com.renlabex.cms.net.model.WithdrawEntity
import com.renlabex.cms.utils.Utils
import kotlinx.android.synthetic.main.activity_withdraw_cash.*

/**
 * 兑换提现: the withdraw types, the amounts of the chosen type (the common cards and the new-user
 * ones, one card chosen of both), and the chosen card withdrawn to WeChat (type 2) or Alipay. The
 * result, or the refusal, opens WithdrawResultActivity.
 */
class WithdrawCashActivity : WxImpl(), WithdrawCashContract.View, OnRecycleItemClickListener<Any> {

    // Each card and type adapter gets this activity as its click listener, so all those taps land
    // in onItemClick; the progress adapter is built without one.
    private val mPresenter = WithdrawCashPresenter(this)
    private val mTypeAdapter = WithdrawTypeAdapter(this)
    private val mNumAdapter = WithdrawNumAdapter(this)
    private val mNewUserNumAdapter = WithdrawNumAdapter(this)
    private val mProgressAdapter = WithDrawProgressAdapter()

    override fun layoutID(): Int {
        return R.layout.activity_withdraw_cash
    }

    override fun init() {
        super.init()
        // Types scroll sideways, while both card lists are grids three wide.
        id_activity_withdraw_cash_type_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        id_activity_withdraw_cash_type_list.adapter = mTypeAdapter
        id_activity_withdraw_cash_new_user_num_list.layoutManager = GridLayoutManager(this, 3)
        id_activity_withdraw_cash_new_user_num_list.adapter = mNewUserNumAdapter
        id_activity_withdraw_cash_progress_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        id_activity_withdraw_cash_progress_list.adapter = mProgressAdapter
        id_activity_withdraw_cash_num_list.layoutManager = GridLayoutManager(this, 3)
        id_activity_withdraw_cash_num_list.adapter = mNumAdapter
        id_activity_withdraw_cash_btn.setOnClickListener { withdraw() }
        // Only the config is fetched here; the card lists wait until setWithdrawType chooses a
        // type.
        mPresenter.getWithdrawConfig()
    }

    // Type taps are told apart from card taps by the class of the tapped data.
    override fun onItemClick(view: View, position: Int, data: Any) {
        if (data is WithdrawEntity) {
            selectType(data)
            return
        }
        // A card chosen in one list clears the other list's choice.
        val other = if (mNumAdapter.list.contains(data)) mNewUserNumAdapter else mNumAdapter
        // A card found in neither list counts as a new-user card, so the common list is cleared.
        other.setSelectPosition()
        other.notifyDataSetChanged()
    }

    // Both card adapters learn the type before the presenter fetches its cards, whose answer
    // arrives later in the two setters below.
    private fun selectType(type: WithdrawEntity) {
        mNumAdapter.setType(type.id)
        mNewUserNumAdapter.setType(type.id)
        mPresenter.getNumList(type.id)
    }

    override fun setWithdrawType(result: List<WithdrawEntity>) {
        mTypeAdapter.replace(result)
        // The first type is chosen by default; an empty list chooses none and leaves the card
        // lists as they were.
        result.firstOrNull()?.let { selectType(it) }
    }

    override fun setWithDrawNumView(entity: List<WithdrawCardEntity>) {
        // setSelectPosition() is the call onItemClick uses to clear a list's choice, and it runs
        // here before the new cards go in.
        mNumAdapter.setSelectPosition()
        mNumAdapter.replace(entity)
    }

    override fun setNewUserWithDrawNumView(entity: List<WithdrawCardEntity>) {
        mNewUserNumAdapter.setSelectPosition()
        mNewUserNumAdapter.replace(entity)
        // The new-user cards also feed the progress row.
        mProgressAdapter.replace(entity)
    }

    private fun withdraw() {
        // Without a chosen type the button does nothing and shows no message.
        val type = mTypeAdapter.getItem(mTypeAdapter.getPosition()) ?: return
        // A card chosen in the common list wins; the new-user list is read only when the common
        // one has no choice.
        val card = mNumAdapter.getItem(mNumAdapter.getPosition()) ?: mNewUserNumAdapter.getItem(mNewUserNumAdapter.getPosition())
        if (card == null) {
            Utils.showToast(this, "请选择提现金额")
            return
        }
        // Type id 2 goes to the WeChat call and every other id goes to Alipay; a card with no id
        // or cash is sent as 0 or an empty string.
        if (type.id == 2) {
            mPresenter.withdrawWhcaht(card.id ?: 0, type.id, card.cash ?: "")
        } else {
            mPresenter.withdrawAliPay(card.id ?: 0, type.id, card.cash ?: "")
        }
    }

    override fun withdrawSuccess(cash: Float, status: String, type: String, desc: String) {
        showResult(status, cash.toString(), type, desc)
    }

    override fun withdrawFail(cash: String, msg: String, type: Int) {
        // Every failure opens the result screen with status "3" and the message as its
        // description.
        showResult("3", cash, type.toString(), msg)
    }

    private fun showResult(status: String, cash: String, type: String, desc: String) {
        val intent = Intent(this, WithdrawResultActivity::class.java)
        intent.putExtra("status", status)
        intent.putExtra("cash", cash)
        intent.putExtra("type", type)
        intent.putExtra("desc", desc)
        startActivity(intent)
    }

    /**
     * 1: the withdrawal needs WeChat bound, through Umeng's sign-in; 2: it needs a phone bound.
     */
    override fun showBindDialog(type: Int) {
        val builder = Utils.createAlertDialog(this)
        // Any type other than 1 gets the phone message and opens the phone binding.
        builder.setMessage(if (type == 1) "提现需要先绑定微信" else "提现需要先绑定手机号")
        builder.setPositiveButton("去绑定") { _, _ ->
            if (type == 1) onAuth() else JumpUtils.intentBindPhoneActivity()
        }
        builder.setNegativeButton("取消", CancelClickListener)
        builder.show()
    }

    override fun onWxSuccess(token: String?, openId: String?) {
        // A missing openId is sent as an empty string.
        mPresenter.bindWx(openId ?: "")
    }

    /**
     * Once bound, the withdrawal that asked for it is made again.
     */
    override fun onBindWxSuc() {
        // withdraw() reads the selection again once the result is shown, so a choice changed
        // meanwhile is the one sent.
        mLoading.setResult(true, "绑定成功", 1000) { withdraw() }
    }

    override fun onBindWxFail(msg: String) {
        // A failed bind only shows the message, and the withdrawal is not made again.
        mLoading.setResult(false, msg, 1000)
    }
}
