/*
 * Binds the user's WeChat account. The bind button starts authorization through the inherited
 * onAuth, and onWxSuccess sends the returned openid and token to the server. The inherited
 * mLoading dialog shows each outcome. On success the cached user info is marked as bound and
 * RESULT_OK is returned; code 106 clears the stored login before closing.
 */
package com.ym.orchard.page.user.activity

import android.text.TextUtils

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.LoadingDialog
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.utils.SettingPreference
import kotlinx.android.synthetic.main.activity_wxbind.*

/**
 * 绑定微信号
 */
class WxBindActivity : WxImpl() {
    override fun layoutID(): Int {
        return R.layout.activity_wxbind
    }

    override fun init() {
        super.init()
        id_activity_wxbind_close.setOnClickListener { finish() }
        id_activity_wxbind_bind.setOnClickListener { onAuth() }
    }

    override fun onWxSuccess(token: String, openid: String) {
        // The openid goes first and the token second, the reverse of the callback's parameter
        // order.
        ApiClient.userApi.bindWx(openid, token)
                .compose(RxSchedulers.observableIO2Main(this))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(result: Any) {
                        mLoading.setResult(true, "绑定成功", 1000, object : LoadingDialog.OnDissListener {
                            override fun dissComplete() {
                                // The cached user info is updated only after the success dialog is
                                // dismissed, then RESULT_OK tells the caller the bind took effect.
                                val userInfo = SettingPreference.getUserInfoData()
                                userInfo.isBindWx = true
                                SettingPreference.saveUserInfo(userInfo)
                                setResult(RESULT_OK)
                                finish()
                            }
                        })
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        // Codes are compared as strings; 105 and every unlisted code only show the
                        // message and keep the screen open.
                        if (TextUtils.equals("105", code)) {
                            mLoading.setResult(false, errorMsg, 1000)
                        } else if (TextUtils.equals("106", code)) {
                            // Code 106 clears uid and token in memory and in preferences, along
                            // with the saved user info, and closes only after the error dialog is
                            // dismissed.
                            Constant.Param.uid = ""
                            Constant.Param.token = ""
                            SettingPreference.saveToken("")
                            SettingPreference.saveUserInfo(null)
                            mLoading.setResult(false, errorMsg, 1000, object : LoadingDialog.OnDissListener {
                                override fun dissComplete() {
                                    finish()
                                }
                            })
                        } else {
                            mLoading.setResult(false, errorMsg, 1000)
                        }
                    }
                })
    }
}
