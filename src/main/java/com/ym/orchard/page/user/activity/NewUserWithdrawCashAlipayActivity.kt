/*
 * Collects a name and account for a new-user cash withdrawal, sends it to either the WeChat or the
 * Alipay withdrawal endpoint, and opens WithdrawResultActivity with the server's answer. init sets
 * the starting mode from Constant.newAwardFlag and wires the buttons. The submit button goes
 * through onClick, which needs stored user info and a WeChat binding before it calls withdraw.
 * When binding is missing, onWxSuccess binds on the server, marks the cached user as bound and
 * clicks the submit button again so the flow resumes. isWithdraw blocks repeat submissions while a
 * request is pending, and onDestroy resets the shared newAwardFlag.
 */
package com.ym.orchard.page.user.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.LoadingDialog
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.WdClient
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.WithdrawResultEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.StatusBarUtils
import com.renlabex.cms.utils.Utils

class NewUserWithdrawCashAlipayActivity : WxImpl(), TextWatcher, View.OnClickListener {
    /**
     * Set true in withdraw before the request and cleared in both the success and failure
     * callbacks; while it is true, further submit taps return at once.
     */
    private var isWithdraw = false
    /**
     * Picks the endpoint in withdraw: true calls withdrawWhcaht and false calls withdrawAliPay; it
     * starts from newAwardFlag in init and the switch layout flips it.
     */
    private var isWx = false

    override fun before() {
        super.before()
        StatusBarUtils.transportStatus(this, resources.getColor(R.color.transparent))
    }

    override fun layoutID(): Int {
        return R.layout.activity_new_user_withdraw_cash_alipay
    }

    override fun init() {
        super.init()

        // Close and the cancel text below both call JumpUtils.withdrawJump before finishing, so
        // leaving by either one takes the same path.
        findViewById<ImageView>(R.id.id_activity_new_user_withdraw_close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                JumpUtils.withdrawJump()
                finish()
            }
        })

        findViewById<EditText>(R.id.id_activity_new_user_withdraw_cash_name)?.addTextChangedListener(this)

        findViewById<EditText>(R.id.id_activity_new_user_withdraw_cash_account)?.addTextChangedListener(this)

        findViewById<ImageView>(R.id.id_activity_new_user_withdraw_btn)?.setOnClickListener(this)

        findViewById<TextView>(R.id.id_activity_new_user_withdraw_cancel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                JumpUtils.withdrawJump()
                finish()
            }
        })

        // A flag of exactly 1 selects Alipay mode; any other value, including the 0 that onDestroy
        // writes, selects WeChat mode and puts Constant.wxName into the description text.
        if (Constant.newAwardFlag ==1){
            isWx = false
            findViewById<ImageView>(R.id.id_activity_new_user_withdraw_bg)?.setBackgroundResource(R.drawable.new_user_withdraw_bg)
        }else{
            isWx = true
            findViewById<ImageView>(R.id.id_activity_new_user_withdraw_bg)?.setBackgroundResource(R.drawable.new_user_withdraw_bg)
            findViewById<TextView>(R.id.id_activity_new_user_withdraw_cash_wechat_desc)?.setText("微信搜索关注“" + Constant.wxName + "”公众号")
        }

        findViewById<RelativeLayout>(R.id.id_activity_new_user_withdraw_cash_wechat)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                JumpUtils.weixinJump(this@NewUserWithdrawCashAlipayActivity)
            }
        })

        findViewById<LinearLayout>(R.id.id_activity_new_user_withdraw_switch_layout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap inverts the mode, for example true to false so the next submit goes to
                // Alipay, then clears the name field.
                isWx = !isWx
                switchWxOrAliPay()
            }
        })

        // Runs once at start so the name field begins empty, as it does after every toggle.
        switchWxOrAliPay()
    }

    private fun switchWxOrAliPay() {
        findViewById<EditText>(R.id.id_activity_new_user_withdraw_cash_name)?.setText("")
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        val nameStr = findViewById<EditText>(R.id.id_activity_new_user_withdraw_cash_name)?.text.toString()
        val accountStr = findViewById<EditText>(R.id.id_activity_new_user_withdraw_cash_account)?.text.toString()
    }

    /**
     * Null user info shows a toast and stops. isBindWx is compared with false and with true
     * separately, so a null value matches neither branch and the tap does nothing.
     */
    override fun onClick(v: View?) {
        val userInfoEntity = SettingPreference.getUserInfoData()
        if (userInfoEntity == null) {
            Utils.showToast(AppliContext.get(), "用户资料为空，请重新登录")
            return
        }
        if (userInfoEntity.isBindWx == false) {
            onAuth()
        } else if (userInfoEntity.isBindWx == true) {
            withdraw()
        }
    }

    override fun onWxSuccess(token: String?, openid: String?) {
        // Null openid or token is sent as an empty string; the API takes openid first, then token.
        ApiClient.userApi.bindWx(openid?:"", token?:"")
                .compose(RxSchedulers.observableIO2Main(this))
                .subscribe(object : BaseObserver<Any>(){

                    override fun onSuccess(result: Any) {
                        // The success message stays for 1000 ms, and only when the dialog is
                        // dismissed is the cached user marked bound and the button clicked again;
                        // that click re-enters onClick, now finds isBindWx true and calls
                        // withdraw.
                        mLoading.setResult(true, "绑定成功", 1000, object : LoadingDialog.OnDissListener {
                            override fun dissComplete() {
                                val userInfo = SettingPreference.getUserInfoData()
                                userInfo.isBindWx = true
                                SettingPreference.saveUserInfo(userInfo)
                                findViewById<ImageView>(R.id.id_activity_new_user_withdraw_btn)?.performClick()
                            }
                        })
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        // Code "105" only shows the error. Code "106" clears uid, token, the saved
                        // token and the saved user info, then finishes after the dialog closes,
                        // going to the main activity first when force_login is 1. Any other code
                        // shows nothing.
                        if (TextUtils.equals("105", code)) {
                            mLoading.setResult(false, errorMsg, 1000)
                        } else if (TextUtils.equals("106", code)) {
                            Constant.Param.uid = ""
                            Constant.Param.token = ""
                            SettingPreference.saveToken("")
                            SettingPreference.saveUserInfo(null)
                            mLoading.setResult(false, errorMsg, 1000, object : LoadingDialog.OnDissListener {
                                override fun dissComplete() {
                                    if (Constant.force_login == 1) {
                                        JumpUtils.intentMainActivity(this@NewUserWithdrawCashAlipayActivity)
                                        Constant.force_login = 0
                                    }
                                    finish()
                                }

                            })
                        }
                    }
                })
    }

    /**
     * The name and account are read from the fields at the moment of the call, not from the values
     * seen in onTextChanged.
     */
    private fun withdraw() {
        if (isWithdraw) {
            return
        }
        isWithdraw = true
        val nameStr = findViewById<EditText>(R.id.id_activity_new_user_withdraw_cash_name)?.text.toString()
        val accountStr = findViewById<EditText>(R.id.id_activity_new_user_withdraw_cash_account)?.text.toString()

        // Withdrawal id is 9 when newAwardFlag is 1 and 10 otherwise; it is sent to the endpoint
        // as a string, for example "9".
        val wdId = if(Constant.newAwardFlag ==1){
            9
        }else{
            10
        }

        if (isWx) {
            // The WeChat request sends only the name; the account text is read but not passed on.
            withdrawWhcaht(wdId,nameStr)
        } else {
            withdrawAliPay(wdId,nameStr,accountStr)
        }
    }

    override fun onDestroy() {
        // Resetting the shared flag before super means the next opening starts in WeChat mode with
        // id 10 unless a caller sets the flag to 1 again.
        Constant.newAwardFlag = 0
        super.onDestroy()
    }

    private fun withdrawAliPay(wdId:Int,name:String,account:String){
        WdClient.userInfoAPi.withdrawAli(""+wdId, name, account)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<WithdrawResultEntity>() {

                    // On success the result screen gets status, cash as a string (a null model
                    // yields "null", since toString on a nullable gives that), desc only when
                    // reason is non-empty, and type "1"; then this screen finishes.
                    override fun onSuccess(model: WithdrawResultEntity?) {
                        val intent = Intent(this@NewUserWithdrawCashAlipayActivity, WithdrawResultActivity::class.java)
                        intent.putExtra("status", model?.status)
                        intent.putExtra("cash", model?.cash.toString())
                        if (!TextUtils.isEmpty(model?.reason)) {
                            intent.putExtra("desc", model?.reason ?: null)
                        }
                        intent.putExtra("type", "1")
                        startActivity(intent)
                        finish()
                        isWithdraw = false
                    }

                    // On any failure a toast is shown, the main activity opens once if force_login
                    // is 1 (which is then reset to 0), and this screen finishes either way.
                    override fun onFailure(e: Throwable?, errno: String?, errormsg: String?) {
                        Utils.showToast(AppliContext.get(), "提现失败,请到兑换提现页面进行提现")
                        if (Constant.force_login == 1) {
                            JumpUtils.intentMainActivity(this@NewUserWithdrawCashAlipayActivity as Activity)
                            Constant.force_login = 0
                        }
                        finish()
                        isWithdraw = false
                    }
                })
    }

    /**
     * Same result handling as withdrawAliPay; only the endpoint differs, and it takes no account
     * argument.
     */
    private fun withdrawWhcaht(wdId:Int,nameStr:String){
        WdClient.userInfoAPi.withdrawWechat(""+wdId, nameStr)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<WithdrawResultEntity>() {

                    override fun onSuccess(model: WithdrawResultEntity?) {
                        val intent = Intent(this@NewUserWithdrawCashAlipayActivity, WithdrawResultActivity::class.java)
                        intent.putExtra("status", model?.status)
                        intent.putExtra("cash", model?.cash.toString())
                        if (!TextUtils.isEmpty(model?.reason)) {
                            intent.putExtra("desc", model?.reason ?: null)
                        }
                        intent.putExtra("type", "1")
                        startActivity(intent)
                        finish()
                        isWithdraw = false
                    }

                    override fun onFailure(e: Throwable?, errno: String?, errormsg: String?) {
                        Utils.showToast(AppliContext.get(), "提现失败,请到兑换提现页面进行提现")
                        if (Constant.force_login == 1) {
                            JumpUtils.intentMainActivity(this@NewUserWithdrawCashAlipayActivity as Activity)
                            Constant.force_login = 0
                        }
                        finish()
                        isWithdraw = false
                    }
                })
    }

}
