/*
 * Runs the withdrawal screen's server calls and pushes every result to the view. It fetches
 * withdrawal methods and saved account lists, submits Alipay or WeChat withdrawals, and binds a
 * WeChat openid. Each request goes through RxSchedulers.observableIO2Main() and a BaseObserver
 * that splits the outcome into onSuccess and onFailure. Lists that load successfully are cached in
 * SettingPreference, and the cached copy is replayed when a later request fails. A successful
 * withdrawal triggers requestMemberCenteUser, which saves the refreshed profile to
 * SettingPreference.
 */
package com.ym.orchard.page.user.presenter

import android.text.TextUtils
import com.ym.orchard.page.user.contract.WithdrawCashContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.WdClient
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.WithdrawCardListEntity
import com.renlabex.cms.net.model.WithdrawEntity
import com.renlabex.cms.net.model.WithdrawResultEntity
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.SettingPreference

class WithdrawCashPresenter : WithdrawCashContract.Presenter {

    /**
     * Receives every outcome of the requests below and is assigned once in the constructor.
     */
    private val mView: WithdrawCashContract.View

    constructor(mView: WithdrawCashContract.View) {
        this.mView = mView
    }

    /**
     * Fetches the profile and saves it only when the uid is non-empty. Failures are ignored, so
     * the stored profile stays unchanged.
     */
    override fun requestMemberCenteUser() {
        ApiClient.userApi.getUserInfo()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<UserInfoEntity>() {
                    override fun onSuccess(result: UserInfoEntity) {
                        if (!TextUtils.isEmpty(result.uid)) {
                            saveUserInfo(result)
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    }
                })
    }

    /**
     * 保存用户信息
     */
    fun saveUserInfo(result: UserInfoEntity) {
        // Overwrites the whole stored profile. bindWx later reads it back and edits it.
        SettingPreference.saveUserInfo(result)
    }

    /**
     * 获得提现方式
     */
    override fun getWithdrawConfig() {
        ApiClient.userApi.getWithdrawConfig()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<WithdrawEntity>>() {
                    override fun onSuccess(result: List<WithdrawEntity>) {
                        // Cached so that onFailure can still show the last method list that
                        // loaded.
                        SettingPreference.setWithdrawType(result)//缓存
                        mView.setWithdrawType(result)//更新界面
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        // On failure the view is updated only from a non-null, non-empty cache.
                        // Otherwise the view gets no callback at all.
                        val withdrawType = SettingPreference.getWithdrawType()
                        if (withdrawType != null && !withdrawType.isEmpty()) {
                            mView.setWithdrawType(withdrawType)//更新界面
                        }
                    }
                })
    }

    /**
     *支付宝提现
     */
    override fun withdrawAliPay(wdId: Int, type: Int, cash: String) {
        // Only wdId is sent; the other two arguments are empty strings. The type and cash
        // parameters are used only in the view callbacks.
        WdClient.userInfoAPi.withdrawAli(wdId.toString() + "", "", "")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<WithdrawResultEntity>() {
                    override fun onSuccess(result: WithdrawResultEntity?) {
                        // Fallbacks: cash 0f, status "0", reason "". Because + binds tighter than
                        // ?:, a null wdStatus becomes "" + type, so type 2 yields "2".
                        mView.withdrawSuccess(result?.cash ?: 0f, result?.status ?: "0", result?.wdStatus
                                ?: "" + type, result?.reason ?: "")
                        // Refetches the profile after the withdrawal so the stored user info is
                        // refreshed.
                        requestMemberCenteUser()//更新用户信息
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        // Codes "140" and "141" open bind dialog 1 or 2 and return early, so
                        // withdrawFail is not also called.
                        if (TextUtils.equals(code, "140")) {
                            mView.showBindDialog(1)
                            return
                        }
                        if (TextUtils.equals(code, "141")) {
                            mView.showBindDialog(2)
                            return
                        }
                        // Any other failure echoes the caller's cash and type, with a default
                        // message when errorMsg is null.
                        mView.withdrawFail(cash, errorMsg ?: "提现失败", type)
                    }
                })
    }

    /**
     *微信提现
     *
     */
    override fun withdrawWhcaht(wdId: Int, type: Int, cash: String) {
        // Same flow as withdrawAliPay, but with wdId and one empty string.
        WdClient.userInfoAPi.withdrawWechat(wdId.toString() + "", "")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<WithdrawResultEntity>() {
                    override fun onSuccess(result: WithdrawResultEntity?) {
                        // Uses the same null fallbacks as the Alipay path, including wdStatus
                        // falling back to type as a string.
                        mView.withdrawSuccess(result?.cash ?: 0f, result?.status ?: "0", result?.wdStatus
                                ?: "" + type, result?.reason ?: "")
                        requestMemberCenteUser()//更新用户信息
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        // Uses the same code-to-dialog mapping as the Alipay path.
                        if (TextUtils.equals(code, "140")) {
                            mView.showBindDialog(1)
                            return
                        }
                        if (TextUtils.equals(code, "141")) {
                            mView.showBindDialog(2)
                            return
                        }
                        mView.withdrawFail(cash, errorMsg ?: "提现失败", type)
                    }
                })
    }

    /**
     * 获得提现列表
     */
    override fun getNumList(id: Int) {
        // The same id is sent to the server and used as the cache key for the account list.
        ApiClient.userApi.getWithdrawList(id.toString() + "")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<WithdrawCardListEntity>() {
                    override fun onSuccess(result: WithdrawCardListEntity?) {
                        //旧用户
                        if (result?.commonList != null) {
                            // When commonList is present, it is shown first and then cached under
                            // this id.
                            mView.setWithDrawNumView(result?.commonList!!//更新界面
                            )
                            SettingPreference.setWithdrawNumEntity(result.commonList, id)//缓存
                        } else {
                            // When commonList is absent, the cached list for this id is shown, but
                            // only if it is non-empty.
                            val withdrawNumEntity = SettingPreference.getWithdrawNumEntity(id)
                            if (withdrawNumEntity != null && !withdrawNumEntity.isEmpty()) {
                                mView.setWithDrawNumView(withdrawNumEntity)//更新界面
                            }
                        }

                        // newList is handled separately from commonList. A null list counts as
                        // size 0, so the view is called only for one or more entries.
                        val newSize = result?.newList?.size ?: 0
                        if (newSize > 0) {//新用户
                            mView.setNewUserWithDrawNumView(result?.newList!!)
                        }
                    }

                    // On failure only the cached common list is replayed; no new-user list is
                    // shown.
                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        val withdrawNumEntity = SettingPreference.getWithdrawNumEntity(id)
                        if (withdrawNumEntity != null && !withdrawNumEntity.isEmpty()) {
                            mView.setWithDrawNumView(withdrawNumEntity)//更新界面
                        }
                    }
                })
    }

    /**
     * Binds the openid on the server. On success it marks the stored profile locally instead of
     * refetching it.
     */
    override fun bindWx(openid: String) {
        ApiClient.userApi.withdrawBindWx(openid).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                        // Reads, edits and saves in that order, so the rest of the stored profile
                        // is kept.
                        val userInfoData = SettingPreference.getUserInfoData()
                        userInfoData.isBindWxPayOpenid = true
                        SettingPreference.saveUserInfo(userInfoData)
                        mView?.onBindWxSuc()
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        // Passes an empty string when the server gives no message.
                        mView?.onBindWxFail(errorMsg?:"")
                    }
                })

    }
}
