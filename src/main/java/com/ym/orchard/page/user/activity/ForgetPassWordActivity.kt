/*
 * Runs the password recovery and change screen: the user requests an SMS code, then submits the
 * phone number, that code and a new password. "Get code" goes through checkPhone to sendCode, and
 * a successful send starts a 60-second countdown that locks the button. "Confirm" goes through
 * resetPdw; in "reset" mode the screen then closes, otherwise it chains login and then getUserInfo
 * before closing. All requests share one loading dialog, and the countdown state in SECONDS and
 * isStartTimer is kept so onResume can restart the countdown.
 */
package com.ym.orchard.page.user.activity

import android.support.v7.widget.Toolbar
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.LoadingDialog
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class ForgetPassWordActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "type" intent extra. The value "reset" selects the title and makes a
     * successful reset close the screen instead of logging in.
     */
    private var type: String? = null
    /**
     * Toggled by the show/hide button. It starts false, so the password is masked at first.
     */
    private var isShow = false
    /**
     * A single dialog reused by every request. setResult shows the outcome for 1000 ms, and its
     * optional lambda runs the next step.
     */
    private var mLoading: LoadingDialog? = null

    override fun init() {
        findViewById<Toolbar>(R.id.id_activity_forgetpassword_toolbar)?.title = ""
        setSupportActionBar(findViewById(R.id.id_activity_forgetpassword_toolbar))
        findViewById<Toolbar>(R.id.id_activity_forgetpassword_toolbar)?.setNavigationOnClickListener {
            finish()
        }
        type = intent.getStringExtra("type")
        // TextUtils.equals accepts null, so a missing extra falls into the "forgot password"
        // branch.
        if (TextUtils.equals(type, "reset")) {
            findViewById<TextView>(R.id.id_activity_forgetpassword_title)?.text = "修改密码"
        } else {
            findViewById<TextView>(R.id.id_activity_forgetpassword_title)?.text = "忘记密码"
        }
        mLoading = LoadingDialog.getLoadingDialog(this@ForgetPassWordActivity, getString(R.string.wait_ing), false, false)
        findViewById<TextView>(R.id.id_activity_forgetpassword_getcode)?.setOnClickListener(this)
        findViewById<TextView>(R.id.id_activity_forgetpassword_passwordtype)?.setOnClickListener(this)
        findViewById<TextView>(R.id.id_activity_forgetpassword_confirm)?.setOnClickListener(this)
        // Applies the initial masked state, because isShow is still false here.
        setPassWoedType()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.id_activity_forgetpassword_confirm -> resetPdw()
            R.id.id_activity_forgetpassword_getcode -> checkPhone()
            R.id.id_activity_forgetpassword_passwordtype -> {
                isShow = !isShow
                setPassWoedType()
            }
        }
    }

    private fun setPassWoedType() {
        if (isShow) {
            findViewById<TextView>(R.id.id_activity_forgetpassword_passwordtype)?.text = "隐藏密码"
            findViewById<EditText>(R.id.id_activity_forgetpassword_edit_password)?.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
        } else {
            findViewById<TextView>(R.id.id_activity_forgetpassword_passwordtype)?.text = "显示密码"
            findViewById<EditText>(R.id.id_activity_forgetpassword_edit_password)?.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    //获取验证码

    private fun checkPhone() {
        // The dialog is shown before validation, so an invalid number reports its error in this
        // same dialog.
        mLoading?.setLoading(getString(R.string.wait_ing))
        mLoading?.show()
        val phone = findViewById<EditText>(R.id.id_activity_forgetpassword_edit_phone)?.text.toString().trim()
        // Only the trimmed length is checked; any 11 characters pass, digits or not.
        if (phone.length == 11)
            sendCode()
        else
            mLoading?.setResult(false, "手机号码错误", 1000)
    }

    private fun startTimer(count: Long) {
        // Cleared so that onResume does not restart the countdown before the first tick has set
        // this flag again.
        isStartTimer = false
        findViewById<TextView>(R.id.id_activity_forgetpassword_getcode)?.setBackgroundResource(R.drawable.shape_dbdbdb_right_r25)
        findViewById<TextView>(R.id.id_activity_forgetpassword_getcode)?.isEnabled = false
        // Emits 0 through count at one-second spacing, with the first value at once. For count 60
        // that is 61 ticks, showing 60 down to 0.
        Flowable.intervalRange(0, count + 1, 0, 1, TimeUnit.SECONDS)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Stores the remaining seconds, so a restart from onResume continues from this
                    // value.
                    SECONDS = count - it
                    findViewById<TextView>(R.id.id_activity_forgetpassword_getcode)?.text = "(" + SECONDS + ")" + "秒后获取"
                    if (!isStartTimer) {
                        isStartTimer = true
                    }
                }
                .doOnComplete {
                    // At completion the last tick has set SECONDS to 0, so the button regains its
                    // enabled look and label.
                    if (SECONDS == 0.toLong()) {
                        isStartTimer = false
                        findViewById<TextView>(R.id.id_activity_forgetpassword_getcode)?.setBackgroundResource(R.drawable.shape_f89532_right_r25)
                        findViewById<TextView>(R.id.id_activity_forgetpassword_getcode)?.isEnabled = true
                        findViewById<TextView>(R.id.id_activity_forgetpassword_getcode)?.text = "获取验证码"
                    }
                }
                .subscribe()
    }

    /**
     * Seconds left on the current countdown.
     */
    private var SECONDS: Long = 0
    /**
     * True once a countdown has ticked at least once. onResume uses it to decide whether to
     * restart the countdown.
     */
    private var isStartTimer = false
    override fun onResume() {
        super.onResume()
        // If the user left with 42 seconds remaining, this restarts intervalRange with a count of
        // 42.
        if (isStartTimer) {
            startTimer(SECONDS)
        }
    }

    private fun sendCode() {
        // Reads the phone field again rather than taking the value checked in checkPhone.
        ApiClient.userApi
                .requestCode(findViewById<EditText>(R.id.id_activity_forgetpassword_edit_phone)?.text.toString().trim())
                .compose(RxSchedulers.observableIO2Main(this))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        mLoading?.setResult(true, getString(R.string.get_sms_code_success), 1000) {
                            // The countdown starts only after the success message has finished
                            // showing.
                            startTimer(60)
                        }
                    }

                    override fun onFailure(e: Throwable, errorCode: String, errorMsg: String) {
                        mLoading?.setResult(false, errorMsg, 1000)
                    }
                })
    }

    private fun resetPdw() {
        val phone = findViewById<EditText>(R.id.id_activity_forgetpassword_edit_phone)?.text.toString()
        val code = findViewById<EditText>(R.id.id_activity_forgetpassword_smscode_code)?.text.toString()
        val pdw = findViewById<EditText>(R.id.id_activity_forgetpassword_edit_password)?.text.toString()
        // The checks run in order, and the first failure shows a toast and returns before the
        // dialog appears. Unlike checkPhone, these values are not trimmed.
        if (TextUtils.isEmpty(phone)) {
            Utils.showToast(this@ForgetPassWordActivity, "手机号不能为空")
            return
        } else if (TextUtils.isEmpty(code)) {
            Utils.showToast(this@ForgetPassWordActivity, "验证码不能为空")
            return
        } else if (TextUtils.isEmpty(pdw)) {
            Utils.showToast(this@ForgetPassWordActivity, "密码不能为空")
            return
        } else if (pdw.length < 6) {
            Utils.showToast(this@ForgetPassWordActivity, "密码少于6位")
            return
        }
        mLoading?.setLoading(getString(R.string.wait_ing))
        mLoading?.show()
        // The server receives the MD5 of the password, with arguments in the order phone, hash,
        // code.
        ApiClient.userApi.resetPassWord(phone, Utils.md5(pdw), code)
                .compose(RxSchedulers.observableIO2Main(this@ForgetPassWordActivity))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        if (TextUtils.equals("reset", this@ForgetPassWordActivity.type)) {
                            mLoading?.setResult(true, getString(R.string.reset_success), 1000) {
                                finish()
                            }
                        } else {
                            // Passes the plain password, because login applies md5 itself.
                            login(phone, pdw)
                        }
                    }

                    override fun onFailure(e: Throwable, errorCode: String, errorMsg: String) {
                        // Shows a fixed message rather than the server's errorMsg.
                        mLoading?.setResult(false, "修改失败", 1000)
                    }
                })
    }

    //登录并获取用户信息
    fun login(phone: String, pdw: String) {
        // Called only after a successful reset outside "reset" mode. Its result decides whether
        // user info is fetched.
        ApiClient.userApi.passLogin(phone, Utils.md5(pdw))
                .compose(RxSchedulers.observableIO2Main(this@ForgetPassWordActivity))
                .subscribe(object : BaseObserver<UserInfoEntity>() {
                    override fun onSuccess(data: UserInfoEntity) {
                        val token = data.token
                        // A null or empty token counts as failure, so the !! below is reached only
                        // with a non-empty token.
                        if (TextUtils.isEmpty(token)) {
                            mLoading?.setResult(false, "登录失败", 1000)
                            return
                        } else {
                            // The token is saved before getUserInfo is called.
                            SettingPreference.saveToken(token!!)
                            getUserInfo()
                        }
                    }

                    override fun onFailure(e: Throwable, errorCode: String, errorMsg: String) {
                        mLoading?.setResult(false, "登录失败", 1000)
                    }
                })
    }

    private fun getUserInfo() {
        ApiClient.userApi.getUserInfo()
                .compose(RxSchedulers.observableIO2Main(this@ForgetPassWordActivity))
                .subscribe(object : BaseObserver<UserInfoEntity>() {
                    override fun onSuccess(data: UserInfoEntity) {
                        // The screen closes only after the user info is stored and the success
                        // message has been shown.
                        SettingPreference.saveUserInfo(data)
                        mLoading?.setResult(true, getString(R.string.login_success), 1000) {
                            finish()
                        }
                    }

                    override fun onFailure(e: Throwable, errorCode: String, errorMsg: String) {
                        // Clears the saved token, so a failed info fetch does not leave a token
                        // stored without its user info.
                        SettingPreference.saveToken("")
                        mLoading?.setResult(false, "登录失败", 1000)
                    }
                })
    }

    /**
     * The layout that BaseActivity inflates for this screen.
     */
    override fun layoutID(): Int = R.layout.activity_forget_password
}
