/*
 * Lets the user choose Alipay or WeChat for an order that arrives as a NovelReqEntity under the
 * "entity" extra, then hands the order to PayPresenter. init creates the presenter, then initView
 * preselects Alipay and fills in the price and subject, initListner wires the two method rows and
 * the pay button, and initObservable subscribes to PayResultEntity events on RxBus. The presenter
 * reports order and verification outcomes through the PayContract.View callbacks, which only drive
 * CenterDialog. A PayResultEntity from the bus is returned to the caller with result code 546 and
 * closes the screen; onDestroy unregisters that subscription.
 */
package com.ym.orchard.page.user.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.utils.server.PayResultEntity
import com.ym.orchard.utils.server.contract.PayContract
import com.ym.orchard.utils.server.presenter.PayPresenter
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.data.NovelReqEntity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class PayPhoneActivity : BaseActivity(), PayContract.View {
    /**
     * Set in init to a PayPresenter that is given this activity as its view.
     */
    var presenter: PayContract.Presenter? = null
    override fun init() {
        presenter = PayPresenter(this)
        initView()
        initListner()
        initObservable()
    }

    /**
     * Kept as a field so onDestroy can unregister the same observable under the same tag.
     */
    var payResultObservable: Observable<PayResultEntity>? = null

    fun initObservable() {
        //支付结果
        payResultObservable = RxBus.get().register("MemberCenterFragment", PayResultEntity::class.java)
        // Results arrive on the bus under the "MemberCenterFragment" tag, where AlipayServer, WeChatPay and WXPayEntryActivity post them. They are observed on the
        // main thread because setResult and finish act on the activity. Errors are dropped by
        // IgnoreErrorConsumer.
        payResultObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            println("verifyPay payResultObservable------------------------------- order:${it.txt}")
            val data = Intent()
            data.putExtra("PayResultEntity", it)
            // The launching screen receives result code 546 with the entity under
            // "PayResultEntity"; finish follows at once, so one bus event ends the screen.
            setResult(546, data)
            finish()
        }, IgnoreErrorConsumer)
    }

    override fun layoutID(): Int {
        return R.layout.activity_pay_phone
    }

    fun showLoading() {
        CenterDialog.showLoadingDialog(this, "正在支付")
    }

    fun showResultLoading(isPaySuc: Boolean) {
        if (isPaySuc) {
            CenterDialog.showResultLoading(true, "支付成功", 500)
        } else {
            CenterDialog.showResultLoading(false, "支付失败", 500)
        }
    }

    fun closeLoading() {
        CenterDialog.closeLoading()
    }

    /**
     * Holds ALI_PAY or WECHAT_PAY. It starts at 0, but initView sets ALI_PAY before any click, so
     * the pay button always finds a method.
     */
    private var payType: Int = 0

    /**
     * These values are shared by the row listeners, checkPayTeype and the pay button's when
     * branch.
     */
    companion object {
        const val ALI_PAY = 1
        const val WECHAT_PAY = 2
    }

    fun initListner() {
        val randback = findViewById<RelativeLayout>(R.id.id_activity_user_back_icon)
        randback?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        var alipayLayout = findViewById<RelativeLayout>(R.id.id_alipay_pay_layout)
        alipayLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkPayTeype(ALI_PAY)
            }

        })
        var wechatLayout = findViewById<RelativeLayout>(R.id.id_wechat_pay_layout)
        wechatLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkPayTeype(WECHAT_PAY)
            }

        })

        val btn = findViewById<Button>(R.id.id_activity_pay_button)
        btn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The entity is read again on each click and its payType is overwritten. For
                // example, choosing WeChat sets it to 2 before wechatPay sends it.
                val reqEntity: NovelReqEntity = intent.getSerializableExtra("entity") as NovelReqEntity
                reqEntity?.let {
                    it.payType = payType
                }
                // A payType outside the two constants starts no payment; only the initial 0 could
                // reach this branch.
                when (payType) {
                    ALI_PAY -> {
                        aliPay(reqEntity)
                    }
                    WECHAT_PAY -> {
                        wechatPay(reqEntity)
                    }
                }
            }

        })
    }

    /**
     * Records the method and swaps the two status icons, so the chosen row shows group_pay and the
     * other shows oval. Any other tag changes nothing.
     */
    fun checkPayTeype(tag: Int) {
        when (tag) {
            ALI_PAY -> {
                payType = ALI_PAY
                val aliImg = findViewById<ImageView>(R.id.id_alipay_pay_status_icon)
                aliImg?.setImageResource(R.mipmap.group_pay)

                val wechatImg = findViewById<ImageView>(R.id.id_wechat_pay_status_icon)
                wechatImg?.setImageResource(R.mipmap.oval)

            }
            WECHAT_PAY -> {
                payType = WECHAT_PAY
                val aliImg = findViewById<ImageView>(R.id.id_alipay_pay_status_icon)
                aliImg?.setImageResource(R.mipmap.oval)

                val wechatImg = findViewById<ImageView>(R.id.id_wechat_pay_status_icon)
                wechatImg?.setImageResource(R.mipmap.group_pay)
            }
        }
    }

    fun initView() {
        // The launching intent must carry a NovelReqEntity under "entity"; if the extra is
        // missing, the cast to a non-null type throws.
        val reqEntity: NovelReqEntity = intent.getSerializableExtra("entity") as NovelReqEntity
        // Preselecting Alipay also gives payType a valid value before the user taps anything.
        checkPayTeype(ALI_PAY)

        val payPrice = findViewById<TextView>(R.id.id_pay_money)
        payPrice?.setText(reqEntity?.showPrice)

        val payTxt = findViewById<TextView>(R.id.id_pay_money_desc)
        payTxt?.setText("幸运果园小说${reqEntity?.subject}")

    }

    /**
     * The loading dialog opens before the presenter is asked to pay, so it is already showing when
     * the PayContract callbacks arrive.
     */
    fun aliPay(reqEntity: NovelReqEntity) {
        //支付宝支付
        showLoading()
        presenter?.aliPay(this, reqEntity)
    }

    fun wechatPay(reqEntity: NovelReqEntity) {
        //微信支付
        showLoading()
        presenter?.wechatPay(this, reqEntity)
    }

    /**
     * Passes false, the text 正在支付 and 0. By contrast, showResultLoading(false) passes false, 支付失败
     * and 500.
     */
    override fun requestOrderSuc() {
        CenterDialog.showResultLoading(false, "正在支付", 0)
    }

    override fun requestOrderFail() {
        showResultLoading(false)
    }

    /**
     * Both verify callbacks reopen the loading dialog and then show the result text. The order
     * string given to verifyOrderSuc is not used.
     */
    override fun verifyOrderFail() {
        showLoading()
        showResultLoading(false)
    }

    override fun verifyOrderSuc(orsder: String) {
        showLoading()
        showResultLoading(true)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initObservable, using the same tag and observable.
        RxBus.get().unregister("MemberCenterFragment", payResultObservable!!)
    }
}
