/*
 * Binds a phone number to the account. It checks the typed number and code, shows a loading
 * dialog, and hands the request to BindPhonePresenter. The presenter answers through the
 * BindPhoneContract.View callbacks, which replace the loading dialog with a timed result dialog. A
 * successful bind also posts an RxBus event, returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.ym.orchard.page.user.activity

import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.bookshelf.widget.LJButtonCountTimer
import com.ym.orchard.page.user.contract.BindPhoneContract
import com.ym.orchard.page.user.presenter.BindPhonePresenter
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.utils.Utils

class BindPhoneActivity : BaseActivity(), BindPhoneContract.View {
    override fun layoutID(): Int {
        return R.layout.activity_bind_phone
    }

    /**
     * Created in init, so any presenter call made before init does nothing.
     */
    var presenter: BindPhoneContract.Presenter? = null
    override fun init() {
        presenter = BindPhonePresenter(this)
        initListner()
    }

    fun initListner() {
        findViewById<Button>(R.id.bind_phone_button_confirm_text)?.setOnClickListener {
            submit()
        }

        findViewById<TextView>(R.id.id_activity_bind_getcode)?.setOnClickListener {
            sendCode()
        }

        findViewById<Toolbar>(R.id.id_activity_news_details_toolbar)?.setNavigationOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.id_activity_bind_phone_back_layout_img)?.setOnClickListener {
            finish()
        }
    }

    private fun submit(){
        val accountStr = findViewById<AppCompatEditText>(R.id.id_activity_bind_account)?.
                text?.toString()?.trim()
        val codetStr = findViewById<AppCompatEditText>(R.id.id_activity_bind_code)?.text?.toString()?.trim()

        // The number must be exactly 11 characters after trimming. A null value also lands here,
        // because null?.length compares unequal to 11.
        if(TextUtils.isEmpty(accountStr) || accountStr?.length!=11){
            Utils.showToast(this,"手机号码不正确")
        }else if (TextUtils.isEmpty(codetStr)){
            Utils.showToast(this,"验证码为空")
        }else{
            CenterDialog.showLoadingDialog(this,"正在绑定手机号，请稍等。。。")
            // Both values are non-null at this point, because TextUtils.isEmpty returns true for
            // null and the branches above catch that case.
            presenter?.submit(accountStr!!,codetStr!!)
        }
    }
    private fun sendCode() {
        // If the view or its text is null, toString yields the four-character "null", which the
        // 11-character check below rejects.
        var mobileStr = findViewById<AppCompatEditText>(R.id.id_activity_bind_account)?.text.toString()
        mobileStr = mobileStr.trim()
        if (mobileStr.length != 11) {
            Utils.showToast(this, "手机号码不正确")
        } else {
            CenterDialog.showLoadingDialog(this,"验证码已发送")
            presenter?.sendCode(mobileStr)
            // The countdown starts as soon as the request goes out, before the presenter reports
            // success or failure.
            changeButtonState()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun changeButtonState(){
        // A new timer is built on each send, with 60000 ms in total and a 1000 ms step, and it is
        // bound to the get-code TextView.
        val countTimer = LJButtonCountTimer(this, 60000, 1000, findViewById<TextView>(R.id.id_activity_bind_getcode))
        countTimer.start()
    }

    override fun sendCodeFaild() {
        CenterDialog.showResultLoading(false,"验证码发送失败",500)
    }

    override fun sendCodeSuc() {
        CenterDialog.showResultLoading(true,"验证码发送成功",500)
    }

    override fun submitSuc() {
        CenterDialog.showResultLoading(true,"手机号绑定成功",1000)
        // Posts "submitSuc" under the "WelfareCenterFragment" tag so that subscribers to that tag
        // can react to the bind.
        RxBus.get().post("WelfareCenterFragment","submitSuc")
        setResult(RESULT_OK)
        finish()
    }

    override fun submitFaild() {
        CenterDialog.showResultLoading(false,"手机号绑定失败",500)
    }
}
