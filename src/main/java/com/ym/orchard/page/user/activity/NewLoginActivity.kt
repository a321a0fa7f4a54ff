/*
 * Runs the login screen, which offers two modes: a WeChat one-key login, and a phone login that
 * uses either an SMS code or a password. The mode is picked from the launching intent and changed
 * by clicks. The WeChat sign-in runs through the inherited onWxLogin. Its token comes back through
 * onWxSuccess, which hands it to the presenter, and the presenter reports results through
 * smsCodeSuccess, smsCodeFaild, loginSuc and loginFaild. The loading dialog is shown before each
 * presenter request, so every result or validation error is shown as a result on that same dialog.
 * A 60-second resend countdown is kept in fields so that onResume can restart it.
 */
package com.ym.orchard.page.user.activity

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import com.badoo.mobile.util.WeakHandler
import com.drabevia.sdk.mduisdk.AdManager
import com.umeng.socialize.PlatformConfig
import com.xiaomi.mipush.sdk.MiPushClient
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.LoadingDialog
import com.ym.orchard.page.user.contract.NewLoginContract
import com.ym.orchard.page.user.presenter.NewLoginPresenter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.utils.SettingPreference

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_new_login.*

import java.util.concurrent.TimeUnit

class NewLoginActivity : WxImpl(), NewLoginContract.View, View.OnClickListener {

    /**
     * These two values are the phone sub-modes held in TYPE, and they choose between the SMS-code
     * inputs and the password inputs.
     */
    private val CODE = 1001
    private val PASSWORD = 1002
    /**
     * These two values are the top-level modes held in status. switchMode shows the layout for
     * phone login or for WeChat one-key login based on them.
     */
    private val type_phone = 1111
    private val type_wechat = 2222
    private var status = type_wechat

    /**
     * TYPE is only ever CODE or PASSWORD after init runs. checkNullAndLogin reads it to pick the
     * presenter call.
     */
    private var TYPE = 0

    private var isShowPsw = false

    /**
     * SECONDS holds the seconds left on the resend countdown. isStartTimer becomes true once the
     * first tick has fired. onResume reads both to restart a countdown that was running.
     */
    private var SECONDS = 0L
    private var isStartTimer = false

    private var mHandler: WeakHandler? = null

    /**
     * isWx is set just before each WeChat request and cleared in onWxSuccess. If it is still set
     * when the screen resumes, the WeChat trip is taken to have been cancelled.
     */
    private var isWx = false

    private var mPresenter: NewLoginContract.Presenter? = null

    override fun layoutID(): Int {
        return R.layout.activity_new_login
    }

    override fun init() {
        super.init()
        // Any "type" extra other than the default -1 opens the screen in phone mode. Without it,
        // the screen stays in WeChat mode.
        val type = intent.getIntExtra("type", -1)
        if (type != -1) {
            status = type_phone
        }
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET")
        // The screen starts in code mode. Because of this, the first click on the switch-type view
        // moves to password mode.
        TYPE = CODE
        mHandler = WeakHandler()
        mPresenter = NewLoginPresenter(this, this)
        id_activity_login_switch_type?.setOnClickListener(this)
        id_activity_login_edit_phone_getcode?.setOnClickListener(this)
        id_activity_login_btn?.setOnClickListener(this)
        id_activity_login_edit_password_show?.setOnClickListener(this)
        id_activity_login_forget?.setOnClickListener(this)
        id_activity_login_close?.setOnClickListener(this)
        id_activity_one_key_login_btn?.setOnClickListener(this)
        id_activity_one_key_verify_layout?.setOnClickListener(this)
        // switchMode is applied once here, so the first frame already matches the status chosen
        // from the intent.
        switchMode()
        id_activity_login_edit_phone?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phone = id_activity_login_edit_phone.text.toString()
                // The get-code view looks enabled only when the trimmed phone number has exactly
                // 11 characters. Its onClick branch checks this alpha value of 1 before it sends
                // any request.
                if (phone.trim().length != 11) {
                    id_activity_login_edit_phone_getcode.alpha = 0.5f
                } else {
                    id_activity_login_edit_phone_getcode.alpha = 1f
                }
            }
        })

        id_activity_login_edit_code?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val mPhone = id_activity_login_edit_code.text.toString()
                // The login button's alpha of 1 marks a non-empty code. onClick reads that alpha
                // as the gate for code logins.
                if (mPhone.trim().isEmpty()) {
                    id_activity_login_btn?.alpha = 0.5f
                    id_activity_login_btn?.setBackgroundResource(R.drawable.login_one_key_btn_bg)
                } else {
                    id_activity_login_btn?.alpha = 1f
                    id_activity_login_btn?.setBackgroundResource(R.drawable.login_one_key_btn_bg)
                }
            }
        })
    }

    private fun switchMode() {
        // Phone mode hides the one-key layout and labels the bottom entry as WeChat one-key login.
        // WeChat mode does the reverse and labels it as switching to phone login.
        if (status == type_phone) {
            id_activity_login_bottom_btn_desc?.text = "微信一键登录"
            id_activity_one_key_verify_code?.setBackgroundResource(R.drawable.dialog_login_wechat_icon)
            id_activity_one_key_login_layout?.visibility = View.GONE
            id_activity_login_layout?.visibility = View.VISIBLE

        } else {
            id_activity_one_key_login_layout?.visibility = View.VISIBLE
            id_activity_login_bottom_btn_desc?.text = "切换手机登录"
            id_activity_login_layout?.visibility = View.GONE
            id_activity_one_key_verify_code?.setBackgroundResource(R.drawable.icon_onkey_login_verify_code)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.id_activity_one_key_login_btn -> {
                isWx = true
                onWxLogin()
            }
            R.id.id_activity_login_close -> {
                finish()
            }
            R.id.id_activity_login_forget -> openActivity(ForgetPassWordActivity::class.java)
            R.id.id_activity_login_edit_password_show -> {
                isShowPsw = !isShowPsw
                switchPsw()
            }
            // From WeChat mode, this view switches to phone mode. From phone mode, it starts a
            // WeChat login instead.
            R.id.id_activity_one_key_verify_layout -> {
                if (status == type_wechat) {
                    status = type_phone
                    switchMode()
                } else {
                    isWx = true
                    onWxLogin()
                }
            }
            R.id.id_activity_login_btn -> {
                // In password mode the click always goes through, and checkNullAndLogin does the
                // validation. In code mode, an empty code field blocks the click.
                if (id_activity_login_btn.alpha == 1f || TYPE == PASSWORD) {
                    checkNullAndLogin()
                }
            }
            R.id.id_activity_login_edit_phone_getcode -> {
                if (id_activity_login_edit_phone_getcode.alpha == 1f) {
                    checkPhone()
                }
            }
            R.id.id_activity_login_switch_type -> {
                swtichLayout()
            }
        }
    }

    private fun checkPhone() {
        mLoading.setLoadText(getString(R.string.wait_ing))
        mLoading.show()
        // The dialog is shown before the length check, so the 1000 ms error result has a visible
        // dialog to appear on.
        val phone = id_activity_login_edit_phone?.text.toString().trim()
        if (phone.length == 11) {
            mPresenter?.requestCode(phone)
        } else {
            mLoading.setResult(false, "手机号码错误", 1000)
        }
    }

    override fun smsCodeFaild(msg: String) {
        mLoading.setResult(false, msg, 1000)
    }

    override fun smsCodeSuccess() {
        // The countdown starts only after the presenter reports that the code was sent. If sending
        // fails, the get-code view stays enabled.
        startTimer(60)
        mLoading.setResult(true, getString(R.string.get_sms_code_success), 1000)
    }

    override fun onWxSuccess(token: String, openid: String) {
        // isWx is cleared first, so the cancel check posted in onResume does not fire while the
        // WeChat token is being exchanged.
        isWx = false
        mPresenter?.wxLogin(token, openid)
    }

    /**
     * This toggles between code mode and password mode. It swaps which inputs are visible, changes
     * the switch label, and updates TYPE.
     */
    private fun swtichLayout() {
        if (TYPE == CODE) {
            id_activity_login_edit_phone_line?.visibility = View.GONE
            id_activity_login_edit_phone_getcode?.visibility = View.GONE
            id_activity_login_code_layout?.visibility = View.GONE
            id_activity_login_code_line?.visibility = View.GONE
            id_activity_login_password_layout?.visibility = View.VISIBLE
            id_activity_login_password_line?.visibility = View.VISIBLE
            id_activity_login_forget?.visibility = View.VISIBLE
            id_activity_login_switch_type?.text = "免密码登录"
            TYPE = PASSWORD
            // The current isShowPsw choice is applied again each time the password input appears.
            switchPsw()
        } else {
            id_activity_login_edit_phone_line?.visibility = View.VISIBLE
            id_activity_login_edit_phone_getcode?.visibility = View.VISIBLE
            id_activity_login_code_layout?.visibility = View.VISIBLE
            id_activity_login_code_line?.visibility = View.VISIBLE
            id_activity_login_password_layout?.visibility = View.GONE
            id_activity_login_password_line?.visibility = View.GONE
            id_activity_login_forget?.visibility = View.GONE
            id_activity_login_switch_type?.text = "密码登录"
            TYPE = CODE
        }
    }

    /**
     * isStartTimer is cleared here and set again on the first tick. The get-code view stays
     * disabled and grey until the countdown completes.
     */
    private fun startTimer(count: Long) {
        isStartTimer = false
        id_activity_login_edit_phone_getcode?.setTextColor(0xFFc6c6c6.toInt())
        id_activity_login_edit_phone_getcode?.isEnabled = false
        // For count 60, intervalRange emits t = 0..59 at one-second steps with no initial delay.
        // SECONDS = 60 - (t+1) then runs 59..0, so the label counts down, and the last tick leaves
        // SECONDS at 0.
        Flowable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { t ->
                    SECONDS = count.minus(t + 1)
                    id_activity_login_edit_phone_getcode?.text = "重新发送(" + SECONDS + "s)"
                    if (!isStartTimer)
                        isStartTimer = true
                }.doOnComplete {
                    // The get-code view is restored only if the countdown really reached 0. It is
                    // not restored if the stream ended with seconds still remaining.
                    if (SECONDS == 0L) {
                        isStartTimer = false
                        id_activity_login_edit_phone_getcode?.isEnabled = true
                        id_activity_login_edit_phone_getcode?.setTextColor(0xFF1f1f1f.toInt())
                        id_activity_login_edit_phone_getcode?.text = "获取验证码"
                    }
                }.subscribe()
    }

    override fun onResume() {
        super.onResume()
        // A countdown that was running restarts with the seconds that were left. For example, 20
        // seconds left gives t = 0..19 and a countdown of 19..0.
        if (isStartTimer) {
            startTimer(SECONDS)
        }
        // Back from WeChat with no result yet: treat the login as cancelled
        if (isWx) {
            mHandler?.postDelayed({
                // After 2000 ms, the check is made again. A token that arrived in the meantime has
                // cleared isWx, so the cancel result is shown only when there was no reply and the
                // dialog is still up.
                if (isWx && mLoading.isShowing) {
                    isWx = false
                    mLoading.setResult(false, "取消登录", 1000)
                }
            }, 2000L)
        }
    }

    override fun loginFaild(msg: String) {
        mLoading.setResult(false, msg, 1000)
    }

    override fun loginSuc() {
        Log.e("loginTAG", "loginSuc")
        // The ad SDK and the push alias are both keyed on the stored uid. Both are skipped when
        // there is no uid.
        if (!TextUtils.isEmpty(SettingPreference.getUid())) {
            AdManager.getInstance(AppliContext.get()).init(
                    this,
                    "YOUR_MDAD_APP_ID",
                    SettingPreference.getUid(),
                    "YOUR_MDAD_APP_KEY"
            )
            MiPushClient.setAlias(AppliContext.get(), SettingPreference.getUid(), null)
        }
        mLoading?.setResult(true, "登录成功", 500, object : LoadingDialog.OnDissListener {
            override fun dissComplete() {
                // After the 500 ms success result closes, a non-zero newAwardFlag opens the
                // withdraw screen. Otherwise, a force_login of 1 opens the main screen and resets
                // the flag. In every case, this screen then finishes.
                if (Constant.newAwardFlag != 0){
                    openActivity(NewUserWithdrawCashAlipayActivity::class.java)
                }else
                if (Constant.force_login == 1){
                    JumpUtils.intentMainActivity(this@NewLoginActivity)
                    Constant.force_login = 0
                }
                finish()
            }
        })
    }

    /**
     * This shows the logging-in dialog and hands the one-key login to the presenter, which reports
     * back through loginSuc or loginFaild.
     */
    fun oneKeyLogin()
    {
        mLoading.setLoading(getString(R.string.login_ing))
        mLoading.show()
        mPresenter?.oneKeyLogin()
    }

    /**
     * The phone number is checked in both modes. In code mode the code must be non-empty. In
     * password mode the password must be non-empty and at least 6 characters after trimming, so
     * "12345" is rejected.
     */
    fun checkNullAndLogin() {
        val phone = id_activity_login_edit_phone?.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            mLoading.setLoading(getString(R.string.login_ing))
            mLoading.show()
            mLoading.setResult(false, "手机号不能为空", 1000)
        } else {
            mLoading.setLoading(getString(R.string.login_ing))
            mLoading.show()
            if (TYPE == CODE) {
                val code = id_activity_login_edit_code?.text.toString().trim()
                if (TextUtils.isEmpty(code)) {
                    mLoading.setResult(false, "验证码不能为空", 1000)
                } else {
                    mPresenter?.codeLogin(phone, code)
                }
            } else {
                val password = id_activity_login_edit_password?.text.toString().trim()
                if (TextUtils.isEmpty(password)) {
                    mLoading.setResult(false, "密码不能为空", 1000)
                } else if (password.length < 6) {
                    mLoading.setResult(false, "密码少于6位", 1000)
                } else {
                    mPresenter?.passwordLogin(phone, password)
                }
            }
        }
    }

    /**
     * Both input types keep TYPE_CLASS_TEXT. Only the variation changes, between plain visible
     * text and masked text, and the eye icon changes with it.
     */
    private fun switchPsw() {
        if (isShowPsw) {
            id_activity_login_edit_password_show?.setBackgroundResource(R.drawable.icon_login_pass_gone)
            id_activity_login_edit_password?.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
        } else {
            id_activity_login_edit_password_show?.setBackgroundResource(R.drawable.icon_login_pass_show)
            id_activity_login_edit_password?.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }
    }
}
