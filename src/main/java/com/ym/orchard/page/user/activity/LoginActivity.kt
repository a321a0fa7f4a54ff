/*
 * Login screen offering sign-in with a phone number plus code, or with WeChat, and acting as the
 * view side of LoginContract. init builds a LoginPresenter and wires the buttons. Requesting a
 * code validates the number, asks the presenter to send it and starts a 60-second countdown on the
 * code button. Logging in validates both fields, shows the loading dialog and hands the fields to
 * the presenter. WeChat tokens arrive through onWxSuccess and go to the same presenter, while
 * loginSuc and loginFaild settle the loading dialog and close the screen on success.
 */
package com.ym.orchard.page.user.activity

import android.content.Intent
import android.support.v7.widget.AppCompatEditText
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.drabevia.sdk.mduisdk.AdManager
import com.umeng.analytics.MobclickAgent
import com.xiaomi.mipush.sdk.MiPushClient
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.LJButtonCountTimer
import com.ym.orchard.page.bookshelf.widget.LoadingDialog
import com.ym.orchard.page.user.contract.LoginContract
import com.ym.orchard.page.user.presenter.LoginPresenter
import com.ym.orchard.utils.webview.NovelWebviewActivity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.contract.NetConfig
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.StatusBarUtils
import com.renlabex.cms.utils.Utils

class LoginActivity : WxImpl(), LoginContract.View {

    /**
     * Created in init before any listener is attached, so the click handlers see it already set.
     */
    private var mPresenter: LoginContract.Presenter? = null

    /**
     * On top of the base setup, makes the status bar use the transparent color resource.
     */
    override fun before() {
        super.before()
        StatusBarUtils.transportStatus(this, resources.getColor(R.color.transparent))
    }

    override fun init() {
        super.init()
        mPresenter = LoginPresenter(this)

        var idUserName: TextView? = findViewById(R.id.id_activity_login_ua)
        if(idUserName != null){
            // The agreement line is built from HTML so its two parts get different colors, gray
            // then green. The same view is looked up again below so that tapping the whole line
            // opens the privacy page.
            idUserName.text = Html.fromHtml("<font color=\"#999999\">登录即视为同意</font>"
                    +"<font color=\"#00c98d\">隐私政策</font>")
        }
        var idActivityLoginUa: TextView? = findViewById(R.id.id_activity_login_ua)
        if(idActivityLoginUa != null){
            idActivityLoginUa.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    var intent :Intent = Intent()
                    // Opens NovelWebviewActivity with the privacy URL under "url" and its title
                    // under "title".
                    intent.setClass(this@LoginActivity, NovelWebviewActivity::class.java)
                    intent.putExtra("url", NetConfig.Other.PRIVACY_PROTOCOL_URL);
                    intent.putExtra("title", "隐私协议");
                    startActivity(intent)
                }

            })
        }

        var getcode: TextView? = findViewById(R.id.id_activity_login_getcode)
        if(getcode != null){
            getcode.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    checkPhone()
                }

            })
        }

        var wechat: ImageView? = findViewById(R.id.id_activity_login_wechat)
        if(wechat != null){
            wechat.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    onWxLogin()
                }
            })
        }

        var btn: TextView? = findViewById(R.id.id_activity_login_btn)
        if(btn != null){
            btn.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    onPhoneLogin()
                }
            })
        }

        var idLoginBackIcon: ImageView? = findViewById(R.id.id_login_back_icon)
        if(idLoginBackIcon != null){
            idLoginBackIcon.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    finish()
                }
            })
        }


    }

    override fun layoutID(): Int {
        return R.layout.activity_login
    }

    fun changeButtonState(){
        // Counts down 60000 ms in 1000 ms ticks on the get-code view, which gives 60 steps. A new
        // timer is created on every accepted request.
        var timer = LJButtonCountTimer(this, 60000, 1000, findViewById(R.id.id_activity_login_getcode))
        timer.start()

    }

    /**
     * Both fields are trimmed before checking, so 11 digits with surrounding spaces pass. A null
     * or wrong-length phone is rejected first, and an empty code stops after its toast. Only when
     * both pass is the loading dialog shown and the presenter asked to log in. The ?: "" fallbacks
     * never apply, because the checks already rule out null.
     */
    private fun onPhoneLogin() {

        val phone = findViewById<AppCompatEditText>(R.id.id_activity_login_account)?.text?.toString()?.trim()
        val code = findViewById<AppCompatEditText>(R.id.id_activity_login_code)?.text?.toString()?.trim()

        if (TextUtils.isEmpty(phone) || phone?.length != 11) {
            Utils.showToast(this, "手机号码不正确")
        } else {
            if(TextUtils.isEmpty(code) ){
                Utils.showToast(this, "验证码为空")
                return
            }
            mLoading.setLoading(getString(R.string.login_ing))
            mLoading.show()
            mPresenter?.requestCodeLogin(phone ?: "", code ?: "")
        }


    }


    /**
     * Unlike onPhoneLogin, the text is not trimmed here, so spaces count toward the 11 characters.
     * A null phone makes phone?.length null, which is not 11, so the toast shows. When the check
     * passes, the code request is sent and the countdown starts at once, without waiting for the
     * presenter's reply.
     */
    private fun checkPhone() {
        val phone = findViewById<AppCompatEditText>(R.id.id_activity_login_account)?.text?.toString()

        if (TextUtils.isEmpty(phone) || phone?.length != 11) {
            Utils.showToast(this, "手机号码不正确")
        } else {
            mPresenter?.requestCode(phone ?: "")
            changeButtonState()
        }

    }

    /**
     * Logs the openid and forwards token and openid unchanged to the presenter.
     */
    override fun onWxSuccess(token: String?, openid: String?) {
        Log.d("glc", "token received");
        Log.d("glc", "openid:" + openid);

        mPresenter?.getWxLoginToken(token, openid)
    }

    /**
     * Shows the message, then ends the loading dialog as failed with a delay of 0.
     */
    override fun loginFaild(text: String) {
        Log.e("loginTAG", "msg:" + text)
        Utils.showToast(this, text)
        mLoading?.setResult(false, "登录", 0)
    }


    /**
     * When a uid has been saved, the ad SDK is initialized with it and it is set as the MiPush
     * alias, so pushes can target this user. The dialog then reports success with 500 as its
     * delay, and finish runs only after it dismisses.
     */
    override fun loginSuc() {

        Log.e("loginTAG", "loginSuc")
        if (!TextUtils.isEmpty(SettingPreference.getUid())) {
            AdManager.getInstance(this).init(this, "YOUR_APP_ID", SettingPreference.getUid(), "YOUR_APP_KEY")

            MiPushClient.setAlias(AppliContext.get(), SettingPreference.getUid(), null);
        }

        mLoading?.setResult(true, "登录成功", 500, object: LoadingDialog.OnDissListener{
            override fun dissComplete() {
                finish()
            }
        })
    }

    override fun requestCodeFaild(text: String?) {
        Utils.showToast(this, text)
    }

    override fun requestCodeSuc() {

    }

    /**
     * Uses the application context for MobclickAgent, whereas GenderSwitchingActivity passes the
     * activity itself.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(applicationContext)
    }
}
