/*
 * Lets a user pick a membership card and a payment channel (Alipay, WeChat or coins), then starts
 * the purchase through the presenter. init selects WeChat first, then either draws the cards
 * cached in SettingPreference or asks the presenter to fetch them. Tapping a card stores its
 * position in isShowDesc; getEntity reads that position to build the order, and initCoinItemView
 * reads it to decide whether the coin balance covers the price. Payment results arrive on the
 * RxBus tag "MemberCenterFragment". A success goes to presenter.verifyPay, and a verified order
 * triggers requestMemberCenteUser, whose callbacks redraw the header and the coin row. onDestroy
 * disposes the subscription and unregisters the same observable.
 */
package com.ym.orchard.page.user.activity

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.user.contract.MemberCenterContract
import com.ym.orchard.page.user.presenter.MemberCenterPresenter
import com.ym.orchard.utils.server.PayResultEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.data.MemberCenterCardEntity
import com.renlabex.cms.net.model.data.NovelReqEntity
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.text.DecimalFormat

class MemberCenterFragment : BaseFragment(), MemberCenterContract.View {

    /**
     * Position of the selected card in list, written only by checkView and read by getEntity and
     * initCoinItemView; it shares its name with the isShowDesc(Boolean) method, which toggles the
     * renewal text instead.
     */
    var isShowDesc = 0 // 默认选中第一个价格卡

    // 支付相关变量
    private var payType = 0 // 1 支付宝  2 微信  3 金币
    var presenter: MemberCenterContract.Presenter? = null
    /**
     * Kept so onDestroy can unregister exactly the observable that init registered under the same
     * tag.
     */
    var payResultObservable: Observable<PayResultEntity>? = null
    private var payResultDisposable: Disposable? = null
    /**
     * Card data, filled either by isUpdata from the cached string or by memberCenteCardSuc; both
     * getEntity and initCoinItemView index it with isShowDesc.
     */
    var list: ArrayList<MemberCenterCardEntity>? = null

    companion object {

        const val WECHAT_PAY = 2
        const val ALI_PAY = 1
        const val COIN_PAY = 3

        const val MEMBER_CENTER_REQUEST_CODE = 0x111
        const val MEMBER_CENTER_RESULT_CODE = 0x222

    }

    override fun layoutID(): Int {
        return R.layout.activity_member_center
    }

    /**
     * Order matters here: the WeChat channel is marked before anything else so payType is never 0
     * when the pay button is tapped.
     */
    override fun init(view: View?) {
        // 关联支付通道View
        checkPayTeype(WECHAT_PAY)

        presenter = MemberCenterPresenter(this)

        // isUpdata draws the cached cards and returns true when a cache exists, so the network
        // request only runs when nothing is cached.
        if (!isUpdata()) {
            presenter?.requestMemberCenteCard() //请求卡数据
        }

        /**
         * 支付宝
         */
        val aliPayLayout = getView()!!.findViewById<RelativeLayout>(R.id.id_alipay_pay_layout)
        aliPayLayout?.setOnClickListener { checkPayTeype(1) }

        val wechatPayLayout = getView()!!.findViewById<RelativeLayout>(R.id.id_wechat_pay_layout)
        wechatPayLayout?.setOnClickListener { checkPayTeype(2) }

        /**
         * 金币
         */
        val conInPayLayout = getView()!!.findViewById<RelativeLayout>(R.id.id_coin_pay_layout)
        conInPayLayout?.setOnClickListener { checkPayTeype(3) }

        val conInPayNext = getView()!!.findViewById<TextView>(R.id.id_coin_pay_status_next)
        // Posts the value 3 under the "open_main_page" tag and finishes the hosting activity; this
        // view is shown only when the balance cannot pay for the card.
        conInPayNext?.setOnClickListener {
            RxBus.get().post("open_main_page", 3)
            this@MemberCenterFragment.activity?.finish()
        }

        // 监听支付
        payResultObservable = RxBus.get().register("MemberCenterFragment", PayResultEntity::class.java)
        // Results are observed on the main thread because the handler opens dialogs; the error
        // consumer at the end does nothing with the throwable.
        payResultDisposable = payResultObservable
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ payRes ->
                    println("verifyPay payRes------------------------------- order:" + payRes?.txt)
                    println("verifyPay payRes------------------------------- isPaySuc:" + payRes?.isPaySuc)
                    println("verifyPay payRes------------------------------- payType:" + payRes?.payType)
                    // Only a non-null result flagged as successful is sent on for server
                    // verification with its order text and channel; anything else shows the
                    // failure dialog at once.
                    if (payRes != null && payRes.isPaySuc) {
                        // 校验支付状态
                        presenter?.verifyPay(payRes.txt, payRes.payType)
                    // 支付 不成功
                    } else
                        showResultLoading(false)
                }) { throwable -> }

        /**
         * 点击支付
         */
        val memberCenterButtonText = getView()!!.findViewById<Button>(R.id.member_center_button_text)
        // Dispatches on the channel chosen by checkPayTeype. aliPay and wechatPay show the loading
        // dialog themselves, but coinPay does not, so for coins the loader is opened inside the
        // confirmation dialog's listener, only after the user confirms.
        memberCenterButtonText?.setOnClickListener {
            when (payType) {
                ALI_PAY -> aliPay(getEntity())
                WECHAT_PAY -> wechatPay(getEntity())
                COIN_PAY -> CenterDialog.showConinPayDialog(activity, View.OnClickListener {
                    showLoadingPay()
                    coinPay(getEntity())
                })
            }
        }

        // 更新用户信息
        updateUserData()

        val activityTextHint = getView()!!.findViewById<TextView>(R.id.id_activity_text_hint)
        activityTextHint?.text = "1、幸运果园会员全场免广告，如开通后十分钟没有生效\n，请退出账号重新登录进行尝试，或联系客服QQ10000000"


        initCoinItemView()
    }

    /**
     * Builds the order request from the card at list[isShowDesc] plus the current payType and the
     * host package name. showPrice comes from nowPrice and totalFee from fenPrice. If list is
     * null, the safe call yields no card, and only pkg and payType are filled.
     */
    fun getEntity(): NovelReqEntity {
        val cardEntity = list?.get(isShowDesc)
        val novelReqEntity = NovelReqEntity()
        novelReqEntity.body = cardEntity?.desc
        novelReqEntity.subject = cardEntity?.title
        novelReqEntity.goodsId = cardEntity?.goodsId
        novelReqEntity.pkg = activity?.packageName
        novelReqEntity.orderType = cardEntity?.orderType
        novelReqEntity.showPrice = cardEntity?.nowPrice
        novelReqEntity.totalFee = cardEntity?.fenPrice
        novelReqEntity.payType = payType
        return novelReqEntity
    }

    fun aliPay(entity: NovelReqEntity) {
        showLoadingPay()
        presenter?.aliPay(activity, entity)
    }

    fun wechatPay(entity: NovelReqEntity) {
        showLoadingPay()
        presenter?.wechatPay(activity, entity)
    }


    fun coinPay(entity: NovelReqEntity) {
        presenter?.coinPay(activity, entity)
    }


    /**
     * Sets payType and gives the chosen channel the group_pay icon while the other two get oval.
     * Any other value leaves both payType and the icons unchanged.
     */
    fun checkPayTeype(type: Int) {
        when(type){
            ALI_PAY -> {
                payType = ALI_PAY
                val aliPayStatusIcon = view!!.findViewById<ImageView>(R.id.id_alipay_pay_status_icon)
                aliPayStatusIcon?.setImageResource(R.mipmap.group_pay)

                val wechatPayStatusIcon = view!!.findViewById<ImageView>(R.id.id_wechat_pay_status_icon)
                wechatPayStatusIcon?.setImageResource(R.mipmap.oval)


                val conInPayStatusIcon = view!!.findViewById<ImageView>(R.id.id_coin_pay_status_icon)
                conInPayStatusIcon?.setImageResource(R.mipmap.oval)

            }
            WECHAT_PAY -> {
                payType = WECHAT_PAY
                val aliPayStatusIcon = view!!.findViewById<ImageView>(R.id.id_alipay_pay_status_icon)
                aliPayStatusIcon?.setImageResource(R.mipmap.oval)

                val wechatPayStatusIcon = view!!.findViewById<ImageView>(R.id.id_wechat_pay_status_icon)
                wechatPayStatusIcon?.setImageResource(R.mipmap.group_pay)

                val conInPayStatusIcon = view!!.findViewById<ImageView>(R.id.id_coin_pay_status_icon)
                conInPayStatusIcon?.setImageResource(R.mipmap.oval)

            }
            COIN_PAY -> {
                payType = COIN_PAY
                val aliPayStatusIcon = view!!.findViewById<ImageView>(R.id.id_alipay_pay_status_icon)
                aliPayStatusIcon?.setImageResource(R.mipmap.oval)

                val wechatPayStatusIcon = view!!.findViewById<ImageView>(R.id.id_wechat_pay_status_icon)
                wechatPayStatusIcon?.setImageResource(R.mipmap.oval)

                val conInPayStatusIcon = view!!.findViewById<ImageView>(R.id.id_coin_pay_status_icon)
                conInPayStatusIcon?.setImageResource(R.mipmap.group_pay)
            }
        }
    }


    /**
     * Decides whether coins can pay for the selected card by subtracting its nowPrice from the
     * user's availCash with BigDecimal, where a missing value counts as "0". For example, with
     * cash "12.50" and price "9.90" the result is "2.60", so coins are enabled. With a price of
     * "15" the result is "-2.50", so they are disabled. Both strings must be numeric, because
     * BigDecimal(String) throws on anything else.
     */
    fun initCoinItemView() {
        val userEntity = SettingPreference.getUserInfoData()
        val cardEntity = list?.get(isShowDesc)

        val aliPrice = cardEntity?.nowPrice
        val myCoin = userEntity?.availCash ?: "0"

        val result = BigDecimal(myCoin).subtract(BigDecimal(aliPrice ?: "0")).toString()
        println("result:$result ")

        val isPayCoin = aliPrice != null && result.toFloat() >= 0
        println("cash:" + userEntity?.availCash + " -----fenPrice:" + cardEntity?.nowPrice + "---isPayCoin:" + isPayCoin)

        // Besides the balance check, availCash and the card's fenPrice must both be non-empty; a
        // null availCash therefore always lands in the disabled branch.
        if (!TextUtils.isEmpty(userEntity?.availCash ?: "")
                && !TextUtils.isEmpty(cardEntity?.fenPrice ?: "") && isPayCoin) {
            // 可支付
            // 金币标识
            val conInPayStatusIcon = view!!.findViewById<ImageView>(R.id.id_coin_pay_status_icon)
            conInPayStatusIcon?.visibility = View.VISIBLE

            val conInPayStatusNext = view!!.findViewById<TextView>(R.id.id_coin_pay_status_next)
            conInPayStatusNext?.visibility = View.GONE

            val conInPayText = view!!.findViewById<TextView>(R.id.id_coin_pay_text)
            conInPayText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.coin_icon, 0, 0, 0)

            val conInPayTextLable = view!!.findViewById<TextView>(R.id.id_coin_pay_text)
            // Shows the raw availCash string, or 0 when it is null.
            conInPayTextLable?.text = String.format("金币支付（%s元）", userEntity?.availCash ?: 0)

            val conPayTextView = view!!.findViewById<TextView>(R.id.id_coin_pay_text)
            conPayTextView?.setTextColor(Color.parseColor("#29292A"))
            conPayTextView?.alpha = 1.0f

            val conPayLayout = view!!.findViewById<RelativeLayout>(R.id.id_coin_pay_layout)
            conPayLayout?.isEnabled = true
        } else {
            // 不可支付
            // 不可支付 不显示
            val conInPayStatusIcon = view!!.findViewById<ImageView>(R.id.id_coin_pay_status_icon)
            conInPayStatusIcon?.visibility = View.GONE

            val conInPayStatusNext = view!!.findViewById<TextView>(R.id.id_coin_pay_status_next)
            conInPayStatusNext?.visibility = View.VISIBLE

            val conInPayText = view!!.findViewById<TextView>(R.id.id_coin_pay_text)
            conInPayText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.coin_icon_un, 0, 0, 0)

            val conInPayTextLable = view!!.findViewById<TextView>(R.id.id_coin_pay_text)
            conInPayTextLable?.text = String.format("金币不足（%s元）", userEntity?.availCash ?: 0)

            val conPayTextView = view!!.findViewById<TextView>(R.id.id_coin_pay_text)
            conPayTextView?.setTextColor(Color.parseColor("#333333"))
            conPayTextView?.alpha = 0.5f

            val conPayLayout = view!!.findViewById<RelativeLayout>(R.id.id_coin_pay_layout)
            conPayLayout?.isEnabled = false

            // If coins were the selected channel and can no longer pay, selection falls back to
            // WeChat so the pay button does not start a coin payment the row now shows as
            // disabled.
            if (payType == COIN_PAY){
                checkPayTeype(2)
            }
        }

    }

    /**
     * 是否是更新操作
     */
    fun isUpdata(): Boolean {
        // An empty cached string returns false, which makes init request cards from the presenter.
        val memberCenterStr = SettingPreference.getMemberData()
        if (TextUtils.isEmpty(memberCenterStr)) {
            return false
        }
        // Parsing and drawing happen here as a side effect, so a true result means the cards are
        // already on screen.
        list = Utils.str2listObj(memberCenterStr, MemberCenterCardEntity::class.java) as ArrayList<MemberCenterCardEntity>
        // 拿到了缓存的卡数据，主动加载
        if (list != null) {
            initView(list!!)
        }
        return true
    }

    /**
     * 初始化View
     */
    fun initView(entitys: List<MemberCenterCardEntity>) {

        // 开通会员提示
        val activityShuoming = view!!.findViewById<TextView>(R.id.id_activity_shuoming)
        activityShuoming?.text = "自动续费服务说明 \n\n1、续费：服务会在到期前一天内扣费，扣费成功后，订阅自动\n  顺延一个订阅周期。\n2、取消：如需取消订阅，请在订阅周期到期前至少一天进行操\n  作。"
        isShowDesc(false) // 默认隐藏

        // 动态添加卡view到使用LinearLayout中
        addCardView(entitys)
    }

    /**
     * Redraws the header from the stored user info. The avatar is loaded with a circle crop and
     * falls back to a bundled drawable on error. Afterwards the coin row is recomputed because the
     * balance may have changed.
     */
    private fun updateUserData() {

        val userEntity = SettingPreference.getUserInfoData()

        Glide.with(AppliContext.get())
                .load(userEntity?.headimgurl ?: "")
                .apply(RequestOptions().transform(CircleCrop()).error(R.drawable.gender_swiching_male_select))
                .into(view!!.findViewById<ImageView>(R.id.member_center_head_layout_img))

        val memberCenterName = view!!.findViewById<TextView>(R.id.member_center_name)
        memberCenterName?.text = userEntity?.nickname

        // A membStatus of "1" counts as an active membership; any other value, including null,
        // takes the not-opened branch.
        if (TextUtils.equals(userEntity?.membStatus, "1")) {
            // 会员状态---已开通
            // 到期日期
            if (!TextUtils.isEmpty(userEntity?.membEndTime)) {
                val activityMemberCenterDateText = view!!.findViewById<TextView>(R.id.activity_member_center_date_text)
                // Only the text before the first space of membEndTime is formatted into the expiry
                // string.
                activityMemberCenterDateText?.text = String.format(
                        resources.getString(R.string.activity_member_center_text),
                        userEntity?.membEndTime!!.split(" ")[0])

            }
            // 立即续费
            val memberCenterButton = view!!.findViewById<Button>(R.id.member_center_button_text)
            memberCenterButton?.text = "立即续费"

        } else {
            //  会员状态 ---未开通
            // 显示未开通的会员状态
            val activityMemberCenterDateText = view!!.findViewById<TextView>(R.id.activity_member_center_date_text)
            activityMemberCenterDateText?.text =
                    getString(R.string.activity_member_centerr_states_false_text)

            // 立即开通
            val memberCenterButton = view!!.findViewById<Button>(R.id.member_center_button_text)
            memberCenterButton?.text = "立即开通"
        }

        initCoinItemView()
    }

    /**
     * Inflates a card for each entity and keeps its clickable layout in itList, in the same order
     * as entitys. That keeps an index in itList equal to the matching index in list, which
     * checkView stores in isShowDesc.
     */
    fun addCardView(entitys: List<MemberCenterCardEntity>) {
        val itList = ArrayList<RelativeLayout>()

        for (entity in entitys) {

            // 解析布局
            val memberCenterCard = LayoutInflater.from(context).inflate(R.layout.item_member_center_card,
                    view!!.findViewById<LinearLayout>(R.id.member_center_head_card), false)
            // 动态的为其配置
            // 1. 卡的title
            val itemMemberTitle = memberCenterCard
                    .findViewById<TextView>(R.id.item_member_center_text)
            itemMemberTitle.text = entity.title

            // 卡 money
            val itemMemberMoney = memberCenterCard
                    .findViewById<TextView>(R.id.item_member_center_money)
            itemMemberMoney?.text = entity.nowPrice

            // 卡 原始money
            val originPriceMoney = memberCenterCard
                    .findViewById<TextView>(R.id.item_member_center_rebate_money)
            originPriceMoney?.text = entity.originPrice
            // Assigning flags replaces every existing paint flag with just anti-aliasing and
            // strike-through.
            originPriceMoney?.paint?.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG //设置中划线并加清晰

            // 卡   立省x元
            val memberCenterSaveMoney = memberCenterCard
                    .findViewById<TextView>(R.id.id_activity_save_money_text)
            // 显示出立省的具体数额
            val originPrice = entity.originPrice
            val nowPrice = entity.nowPrice
            val df = DecimalFormat("0.0")
            if (!TextUtils.isEmpty(nowPrice)) {
                // The saving is originPrice minus nowPrice, formatted with one decimal. For
                // example, "30" and "19.9" give 10.1, so the text reads "立省10.1元".
                memberCenterSaveMoney?.text = "立省" + df.format(originPrice?.toDouble()?.minus(nowPrice!!.toDouble())) + "元"
            }

            val memberCenterLayoutCard = memberCenterCard
                    .findViewById<RelativeLayout>(R.id.member_center_layout_card)
            // Each tap shows or hides the renewal text according to that card's own flag, then
            // moves the highlight to it.
            memberCenterLayoutCard.setOnClickListener {
                val cardEntity = entity
                isShowDesc(cardEntity.isShowDesc)
                // 更新卡的状态
                checkView(itList, memberCenterLayoutCard)
            }
            // 添加卡
            itList.add(memberCenterLayoutCard)
            view!!.findViewById<LinearLayout>(R.id.member_center_head_card)
                    ?.addView(memberCenterCard)
        }
        // 默认选定第一张卡
        checkView(itList, itList[0])
    }

    /**
     * 加载提示框
     */
    fun showLoading() {
        CenterDialog.showLoadingDialog(activity, "开通会员中。。。")
    }

    /**
     * 加载提示框
     */
    fun showLoadingPay() {
        CenterDialog.showLoadingDialog(activity, "正在支付")
    }

    /**
     * 支付结果提示框
     */
    fun showResultLoading(isPaySuc: Boolean) {
        if (isPaySuc)
            CenterDialog.showResultLoading(true, "支付成功", 500)
        else
            CenterDialog.showResultLoading(false, "支付失败", 500)
    }


    /**
     * 检查卡的view显示状态
     */
    fun checkView(list: ArrayList<RelativeLayout>, layout: RelativeLayout) {
        // Gives the matching layout the selected background and every other one the plain
        // background. For the match, it stores the position and recomputes coin affordability for
        // the new price. The match is found by indexOf, which is evaluated on each pass.
        for ((index, relativeLayout) in list.withIndex()) {
            if (list.indexOf(layout) != index) {
                relativeLayout.setBackgroundResource(R.drawable.shape_f2f2f2_r6)
            } else {
                isShowDesc = index
                relativeLayout.setBackgroundResource(R.drawable.shape_efc995_user)
                initCoinItemView()
            }
        }
    }

    fun isShowDesc(isShowDesc: Boolean) {
        if (isShowDesc) {
            view!!.findViewById<TextView>(R.id.id_activity_shuoming)?.visibility = View.VISIBLE

        } else {
            view!!.findViewById<TextView>(R.id.id_activity_shuoming)?.visibility = View.GONE
        }
    }

    override fun memberCenteCardFaild() {
    }

    /**
     * The list is stored before drawing so later card taps and getEntity read the fetched data.
     */
    override fun memberCenteCardSuc(list: ArrayList<MemberCenterCardEntity>) {
        this.list = list
        initView(list)
    }

    /**
     * Reached after a verified order or a coin payment; it redraws from the stored user info and
     * then confirms success.
     */
    override fun memberCenteUserSuc(result: UserInfoEntity) {
        updateUserData()
        showResultLoading(true)
    }

    /**
     * Even on failure the header is redrawn from whatever user info is already stored.
     */
    override fun memberCenteUserFaild() {
        updateUserData()
    }

    override fun verifyOrderFail() {
        showLoadingPay()
        showResultLoading(false)
    }

    /**
     * After verification the user info is requested again so the membership state and balance
     * shown are refreshed through memberCenteUserSuc.
     */
    override fun verifyOrderSuc(orsder: String) {
        showLoadingPay()
        showResultLoading(true)
        presenter?.requestMemberCenteUser()
    }

    override fun requestOrderSuc() {
        CenterDialog.showResultLoading(false, "正在支付", 0)
    }

    override fun requestOrderFail() {
        showResultLoading(false)
    }

    /**
     * Coin payments report their result here directly rather than through the RxBus verification
     * path, and the user info is still refreshed afterwards.
     */
    override fun updataCoins(isPaySuc: Boolean) {
        showResultLoading(isPaySuc)
        // 更新用户信息
        presenter?.requestMemberCenteUser()
    }

    /**
     * The subscription is disposed before the observable is unregistered from RxBus under the tag
     * used in init, and any loading dialog left open by a pending payment is closed.
     */
    override fun onDestroy() {
        super.onDestroy()
        payResultDisposable?.dispose()
        payResultDisposable = null
        payResultObservable?.let { RxBus.get().unregister("MemberCenterFragment", it) }
        CenterDialog.closeLoading()
    }


}
