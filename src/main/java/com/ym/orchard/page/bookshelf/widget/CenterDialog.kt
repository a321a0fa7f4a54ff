/*
 * Builds and shows the app's modal dialogs and custom toasts for reading, sign-in, rewards,
 * payment, login, privacy and invite-code flows, all as functions on one singleton object. Nearly
 * every dialog function creates a themed Dialog and hands it to showBottomDialog. That call
 * inflates the layout, sizes the window and attaches the view; the caller then wires click
 * listeners and calls show. The three sign-in result dialogs also call addAdView, which fills an
 * ad slot in the same layout asynchronously and destroys any template ad view when the dialog
 * closes. Three nullable fields hold shared state: the loading dialog, driven in the order
 * showLoadingDialog, showResultLoading, closeLoading, plus a toast and a coins dialog that
 * dismissCoinsDialog tears down.
 */
package com.ym.orchard.page.bookshelf.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.qq.e.ads.nativ.NativeExpressADView
import com.ym.orchard.R
import com.ym.orchard.page.user.activity.NewLoginActivity
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.data.CoinsEntity
import com.renlabex.cms.net.model.data.MemberCenterCardEntity
import com.renlabex.cms.net.model.data.NovelReqEntity
import com.renlabex.cms.utils.GlideConfig
import com.renlabex.cms.utils.OnGdtAdListener
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.SdkAdUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

/**
 * As an object, its fields live for the whole process, so any dialog or toast held in them stays
 * referenced until it is cleared.
 */
object CenterDialog {
    /**
     * Dismissed and reset to null by dismissCoinsDialog; no function in this object assigns or
     * shows it.
     */
    var coinsDialog: Dialog? = null
    /**
     * Holds only the toast created by showCoinsDialog, so dismissCoinsDialog can cancel it; the
     * toasts from showAddRewardsView and showAddGuidanceView are local and cannot be cancelled
     * from here.
     */
    var toast: Toast? = null
    /**
     * The current loading dialog; each showLoadingDialog replaces it, showResultLoading reads it
     * and closeLoading clears it, and both of the latter do nothing while it is null.
     */
    var mLoading: LoadingDialog? = null

    /**
     * 底部dialog
     *
     * @param layout   主体dialog布局
     * @param activity 依附在哪个页面上
     * @return 返回布局xml创建的view
     */
    fun showBottomDialog(
        layout: Int,
        activity: Context,
        setHeadDialog: Dialog,
        animation: Int,
        gravity: Int
    ): View {
        val view = View.inflate(activity, layout, null)
        setHeadDialog.setContentView(view)
        val window = setHeadDialog.window
        window?.setGravity(gravity)
        // The window is forced non-null, so the Dialog passed in must already own a window, which
        // a freshly constructed Dialog does.
        val attributes = window!!.attributes
        // Zeroing the decor padding removes the theme's inset, so the content can reach the screen
        // edges once the width is set to the full screen width.
        window.decorView.setPadding(0, 0, 0, 0)
        attributes.width = PhoneUtils.getScreenWidth(AppliContext.get())
        // Only a TOP-anchored dialog is also stretched to the full screen height; other gravities
        // keep the height from the theme and content. Every caller in this object passes
        // Gravity.CENTER, so none of them takes this branch.
        if (gravity == Gravity.TOP) {
            attributes.height = PhoneUtils.getScreenHeight(AppliContext.get())
        }
        window.attributes = attributes
        // Zero or a negative id keeps the theme's window animation; all callers here pass 0.
        if (animation > 0) {
            window.setWindowAnimations(animation)
        }
        return view
    }

    /**
     * 显示奖励金币的toast
     */
    fun showAddRewardsView(context: Activity, text: String?) {
        val layoutInflater = context.layoutInflater
        var view: View? = null
        if (layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.dialog_show_add_rewards, null)
        }
        // If the layout has no count TextView, the toast still shows the inflated view, just
        // without the reward text.
        if (view != null) {
            val tvNum = view.findViewById<TextView>(R.id.novel_id_dialog_coins_num)
            if (tvNum != null) {
                tvNum.text = text
            }
        }
        val toast = Toast(context)
        // The custom view is centred on screen, shifted by the given x and y pixel offsets, and
        // kept for the long duration.
        toast.setGravity(Gravity.CENTER, 12, 20)
        toast.duration = Toast.LENGTH_LONG
        toast.view = view
        toast.show()
    }

    /**
     * 显示引导的toast
     */
    fun showAddGuidanceView(context: Activity) {
        val layoutInflater = context.layoutInflater
        var view: View? = null
        if (layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.pop_filter, null)
        }
        // Same centred long toast as showAddRewardsView, but the layout is shown unchanged with no
        // text filled in.
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 12, 20)
        toast.duration = Toast.LENGTH_LONG
        toast.view = view
        toast.show()
    }

    /**
     * 更新版本dialog
     */
    fun showDialogUpdateVersion(
        activity: Activity, title: String, desc: String,
        isCancel: Boolean, isShowLoginDialog: Boolean, listener: View.OnClickListener
    ) {
        // Returns before creating the Dialog, so nothing is attached to an activity that is going
        // away.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view = showBottomDialog(
            R.layout.dialog_update_viersion,
            activity,
            dialog,
            0,
            Gravity.CENTER
        )
        // Only the cancellable variant closes on an outside touch or a tap on the root view, and
        // only it installs the dismiss listener. Leaving that dialog by any route therefore stores
        // today's date as the cancel date and clears the showing flag; the forced variant leaves
        // both untouched.
        if (isCancel) {
            dialog.setCanceledOnTouchOutside(true)
            view.setOnClickListener { v -> dialog.dismiss() }
            dialog.setOnDismissListener {
                SettingPreference.setCancelUpdateDate(
                    AppliContext.get(), Utils.getNowDate()
                )
                Constant.Switch.isShowUpdateDialoging = false
            }
        } else {
            dialog.setCanceledOnTouchOutside(false)
        }
        val titleView = view.findViewById<TextView>(R.id.id_dialog_update_version_title)
        titleView.text = title
        val descView = view.findViewById<TextView>(R.id.id_dialog_update_version_desc)
        descView.text = desc
        val updateBtn = view.findViewById<TextView>(R.id.id_dialog_update_version_btn)
        // The update button only forwards to the caller's listener and does not dismiss, so the
        // listener decides what happens next.
        updateBtn.setOnClickListener(listener)
        dialog.show()
    }

    // 显示加载中弹框
    fun showLoadingDialog(activity: Activity?, text: String) {
        // A null or finishing activity shows nothing and leaves mLoading as it was.
        if (activity == null || activity.isFinishing) {
            return
        }
        // The dialog is created with the R.string.wait_ing text and then given the caller's text
        // through setLoading before it is shown; the two false flags are passed through unchanged.
        mLoading = LoadingDialog.getLoadingDialog(
            activity,
            AppliContext.get().getString(R.string.wait_ing),
            false, false
        )
        if (mLoading != null) {
            mLoading!!.setLoading(text)
        }
        if (mLoading != null) {
            mLoading!!.show()
        }
    }

    // 显示加载完成弹框
    fun showResultLoading(isPaySuc: Boolean, text: String, duration: Int) {
        // Meant to follow showLoadingDialog on the same instance; once closeLoading has run,
        // mLoading is null and the result is dropped.
        if (mLoading != null) {
            mLoading!!.setResult(isPaySuc, text, duration)
        }
    }

    //关闭加载中弹框
    fun closeLoading() {
        if (mLoading != null) {
            mLoading!!.dismiss()
        }
        // Clearing the field after dismissing makes a later showResultLoading or a second
        // closeLoading a no-op instead of touching a dismissed dialog.
        mLoading = null
    }

    // 开通会员弹框
    fun showPayBookDialog(
        activity: Activity, bookid: String?, listener: View.OnClickListener
    ) {
        // The monthly offer is read from preferences as serialised text and parsed into
        // MemberCenterCardEntity; an empty value leaves entity null.
        val money = SettingPreference.getPayMonthly()
        var entity: MemberCenterCardEntity? = null
        if (!TextUtils.isEmpty(money)) {
            entity = Utils.str2Obj(money, MemberCenterCardEntity::class.java)
        }
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view =
            showBottomDialog(R.layout.dialog_layout_pay_book_view, activity, dialog, 0, Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(true)
        val payMonthly = view.findViewById<TextView>(R.id.id_money_pay)
        // With a null entity the ?. call yields null, which String.format prints as the text
        // "null" inside the label.
        payMonthly.text = String.format("支付%s元", entity?.nowPrice)
        // The order request copies description, title, order type and both price fields from the
        // saved offer. It adds the book id and this app's package name, then opens the payment
        // screen. With no saved offer the tap does nothing and the dialog stays open.
        payMonthly.setOnClickListener { v ->
            if (entity != null) {
                val request = NovelReqEntity()
                request.body = entity?.desc
                request.subject = entity?.title
                request.goodsId = bookid
                request.pkg = activity.packageName
                request.orderType=entity?.orderType
                request.showPrice = entity?.nowPrice
                request.totalFee = entity?.fenPrice
                JumpUtils.intentPayPhoneActivity(request)
                dialog.dismiss()
            }
        }
        // Saved coin data is parsed the same way to label the coin option with its coin count;
        // useCoin is null-checked, so a layout without that button still shows.
        val coinsData = SettingPreference.getCoinsData()
        var coinsEntity: CoinsEntity? = null
        if (!TextUtils.isEmpty(coinsData)) {
            coinsEntity = Utils.str2Obj(coinsData, CoinsEntity::class.java)
        }
        val useCoin = view.findViewById<TextView>(R.id.id_coin_pay)
        useCoin?.text = String.format("%s金币兑换", coinsEntity?.coins)
        // The coin option hands the click to the caller before dismissing, so the listener runs
        // while the dialog is still showing.
        useCoin?.setOnClickListener { v ->
            listener.onClick(v)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 添加书架弹框
     */
    fun showAddBookshelvesDialog(activity: Activity, listener: View.OnClickListener) {
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view =
            showBottomDialog(R.layout.dialog_readbook_add_bookshelves, activity, dialog, 0, Gravity.CENTER)
        // Both buttons dismiss first and then pass the clicked view on, so the listener can tell
        // "add" from "don't add" only by the view's id.
        view.findViewById<TextView>(R.id.id_dialog_readbook_no_add).setOnClickListener { v ->
            dialog.dismiss()
            listener.onClick(v)
        }
        view.findViewById<TextView>(R.id.id_dialog_readbook_add).setOnClickListener { v ->
            dialog.dismiss()
            listener.onClick(v)
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Unlike the other toasts, this one keeps the default gravity and duration, and it is stored
     * in the toast field so dismissCoinsDialog can cancel it early.
     */
    fun showCoinsDialog(context: Activity, rewardCoins: String) {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.dialog_local_coins, null)
        var coins: TextView? = null
        if (null != layout) {
            coins = layout.findViewById<TextView>(R.id.id_dialog_coins_num)
        }
        coins?.text = rewardCoins
        // Assigning the field replaces any previously stored toast without cancelling it.
        toast = Toast(context)
        toast?.view = layout
        toast?.show()
    }

    /**
     * 关闭金币弹框
     */
    fun dismissCoinsDialog() {
        coinsDialog?.dismiss()
        coinsDialog = null
        // The ?. calls let this run at any time, even twice in a row; both fields end up null.
        toast?.cancel()
        toast = null
    }

    fun showDialogChangeCoinsSuc(activity: Activity, cash: Float?, coins: Int?) {
        val dialog = Dialog(activity, R.style.CenterCompatDialogTheme)
        val view =
            showBottomDialog(R.layout.dialog_change_coins_suc, activity, dialog, 0, Gravity.CENTER)
        // Tapping anywhere on the content closes the dialog.
        view.setOnClickListener { v -> dialog.dismiss() }
        val realCoins = view.findViewById<TextView>(R.id.id_dialog_change_coins_suc_cash)
        // Both values go through toString, so a null cash or coins shows as the text "null"; coins
        // 3000, for example, gives "3000金币成功兑换".
        realCoins.text = cash.toString()
        val coinsText = view.findViewById<TextView>(R.id.id_dialog_change_coins_text)
        coinsText.text = coins.toString() + "金币成功兑换"
        dialog.show()
    }

    /**
     * 金币付费弹框
     */
    fun showConinPayDialog(activity: Activity?, listener: View.OnClickListener) {
        if (null == activity) {
            return
        }
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view =
            showBottomDialog(R.layout.dialog_member_pay, activity, dialog, 0, Gravity.CENTER)
        // Cancel only dismisses, while confirm dismisses and then calls the listener, so the
        // listener never runs for cancel or an outside touch.
        view.findViewById<TextView>(R.id.id_dialog_coin_pay_cancel).setOnClickListener { v ->
                dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.id_dialog_coin_pay_confirm).setOnClickListener { v ->
                dialog.dismiss()
                listener.onClick(v)
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * 小说阅读奖励弹框
     */
    fun showNovelConinDialog(activity: Activity?) {
        if (null == activity) {
            return
        }
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view =
            showBottomDialog(R.layout.dialog_novel_coins, activity, dialog, 0, Gravity.CENTER)
        view.findViewById<TextView>(R.id.id_dialog_novel_coins_cancel).setOnClickListener { v ->
                dialog.dismiss()
        }
        val desc = view.findViewById<TextView>(R.id.id_dialog_novel_coins_desc)
        // The description is read from Constant.novel_read_award_desc when the dialog is built;
        // changing that value later does not update an open dialog.
        desc.text = Constant.novel_read_award_desc
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * 登录引导弹框
     */
    fun showLoginDialog(activity: Activity?, callback: AdCallback<String>) {
        if (null == activity) {
            return
        }
        // 需要背景、微信、手机三张图片
        if ((Constant.first_login_img?.size ?: 0) < 3) {
            // A null list or fewer than three URLs returns before any dialog is created, which
            // also guarantees that indices 0 to 2 used below exist.
            return
        }
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view =
            showBottomDialog(R.layout.dialog_red_coins_layout, activity, dialog, 0, Gravity.CENTER)
        val image = view.findViewById<ImageView>(R.id.id_dialog_login_image)
        val wechat = view.findViewById<ImageView>(R.id.id_dialog_login_wechat)
        val phone = view.findViewById<ImageView>(R.id.id_dialog_login_phone)
        // Each image is sized from the loaded bitmap rather than from the layout. The view gets
        // half the bitmap's pixel width and height passed through Utils.dip2px, so a 600 by 400
        // bitmap yields dip2px(300f) by dip2px(200f). Loads use the application context, so they
        // are not tied to the activity's lifecycle.
        Glide.with(AppliContext.get()).asBitmap().load(Constant.first_login_img!![0]).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                val layoutParams = image.layoutParams
                layoutParams.width = Utils.dip2px(resource.width / 2f)
                layoutParams.height = Utils.dip2px(resource.height / 2f)
                image.layoutParams = layoutParams
                image.setImageBitmap(resource)
            }
        })
        // Index 1 fills the wechat view and index 2 the phone view, each with the same half-size
        // rule as the background.
        Glide.with(AppliContext.get()).asBitmap().load(Constant.first_login_img!![1]).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                val layoutParams = wechat.layoutParams
                layoutParams.width = Utils.dip2px(resource.width / 2f)
                layoutParams.height = Utils.dip2px(resource.height / 2f)
                wechat.layoutParams = layoutParams
                wechat.setImageBitmap(resource)
            }
        })
        Glide.with(AppliContext.get()).asBitmap().load(Constant.first_login_img!![2]).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                val layoutParams = phone.layoutParams
                layoutParams.width = Utils.dip2px(resource.width / 2f)
                layoutParams.height = Utils.dip2px(resource.height / 2f)
                phone.layoutParams = layoutParams
                phone.setImageBitmap(resource)
            }
        })
        // The phone view opens NewLoginActivity with extra "type" set to 1, while the wechat view
        // reports flag 0 with an empty string to the callback; both then dismiss.
        phone.setOnClickListener { v ->
            val intent = Intent(activity, NewLoginActivity::class.java)
            intent.putExtra("type", 1)
            activity.startActivity(intent)
            dialog.dismiss()
        }
        wechat.setOnClickListener { v ->
            callback.onResult(0, "")
            dialog.dismiss()
        }
        // A tap on the root background, outside the two buttons, only closes the dialog.
        view.setOnClickListener { v ->
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * 新闻详情广告弹框
     */
    fun showNewsDetailsAd(activity: Activity, data: NewsEntity) {
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view = showBottomDialog(
            R.layout.dialog_news_details_ad, activity, dialog, 0,
            Gravity.CENTER
        )
        val imageView = view.findViewById<ImageView>(R.id.id_dialog_news_details_ad_img)
        val close = view.findViewById<ImageView>(R.id.id_dialog_news_details_ad_close)
        close.setOnClickListener { v ->
            dialog.dismiss()
        }
        // Click order is close, report the click for this NewsEntity, then navigate through
        // JumpUtils.adJump.
        imageView?.setOnClickListener { v ->
            dialog.dismiss()
            AdUpload.onAdClick(data)
            JumpUtils.adJump(data)
        }
        // The touch listener hands each event to Utils.setTouchMacro and returns false, so the
        // event is not consumed and the click listener above still fires.
        imageView?.setOnTouchListener { v, event ->
            Utils.setTouchMacro(v, event, data)
            false
        }
        // The impression and the ad-details date are recorded as soon as the dialog is built,
        // before the image has loaded or the dialog is shown.
        AdUpload.onAdImpression(data)
        SettingPreference.saveNewsAdDetailsDate()
        // Only the first entry of data.images is loaded, so the entity must carry a non-null,
        // non-empty image list.
        Glide.with(AppliContext.get()).load(data.images!![0]).into(imageView)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * 隐私协议的弹框
     */
    fun showPrivacyProtocol(activity: Activity, listener: View.OnClickListener?) {
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view = showBottomDialog(
            R.layout.dialog_privacy_protocol_view,
            activity,
            dialog,
            0,
            Gravity.CENTER
        )
        val textView = view.findViewById<TextView>(R.id.id_dialog_privacy_protocol_content)
        // Cancel finishes the host activity instead of closing the dialog.
        view.findViewById<TextView>(R.id.cancel_button).setOnClickListener { activity.finish() }
        // Span offsets count characters of this builder only, and the end index is exclusive.
        // Range 4 to 10 covers 《服务协议》 including both brackets, and range 12 to 16 covers 隐私政策
        // without them. Editing this sentence means recomputing all four ranges.
        val builder = SpannableStringBuilder("查看完整《服务协议》和《隐私政策》，请您在使用前仔细阅读并了解。")
        val clickTermsText: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                JumpUtils.h5Jump("隐私政策", "https://app.example/custom/privacy.html")
            }
        }
        // The first range opens a page titled 用户协议, and the second, held in clickTermsText, opens
        // the 隐私政策 page; each color span repeats the range of its click span.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                JumpUtils.h5Jump("用户协议", "https://app.example/custom/user.html")
            }
        }, 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(clickTermsText, 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.BLUE), 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.BLUE), 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The plain prefix is appended first and the builder after it; appending keeps the
        // builder's spans, so their offsets stay relative to the builder rather than to the whole
        // text.
        textView.append("欢迎使用幸运果园！为了更好的保护您的隐私和个人信息安全，根据国家相关法律规定和标准更新了")
        textView.append(builder)
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the blue text
        // does not respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
        val agreeButton = view.findViewById<TextView>(R.id.privacy_protocol_button)
        agreeButton.setOnClickListener { v ->
            dialog.dismiss()
            listener?.onClick(v)
        }
        // Outside touches do not close this dialog, so it ends through the agree button, the
        // cancel button or a back press.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * 签到成功
     */
    fun showDialogSignIn(
        activity: Activity?, coins: Int, ad: NewsEntity?,
        onClickListener: View.OnClickListener
    ) {
        if (null == activity) {
            return
        }
        // The sign-in date is saved as soon as an activity is available, before the dialog or its
        // ad appears.
        SettingPreference.setSigninDate()
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view =
            showBottomDialog(R.layout.dialog_signin, activity, dialog, 0, Gravity.CENTER)
        val coinsText = view.findViewById<TextView>(R.id.id_dialog_signin_coins)
        // The ad slot is wired before the coin text is set; addAdView also sets the dialog's
        // dismiss listener, which is where a template ad view gets destroyed.
        addAdView(activity, ad, dialog, view)
        // For coins 20 the label reads "+20 金币".
        coinsText?.text = "+" + coins + " 金币"
        view.findViewById<ImageView>(R.id.id_dialog_signin_close).setOnClickListener { v ->
            dialog.dismiss()
        }
        // This button calls the listener before dismissing, the reverse of most dialogs here, so
        // the listener sees the dialog still open.
        view.findViewById<TextView>(R.id.id_dialog_signin_btn).setOnClickListener { v ->
            onClickListener.onClick(v)
            dialog.dismiss()
        }
        view.setOnClickListener { v -> dialog.dismiss() }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * 广告布局
     */
    fun addAdView(
        activity: Activity?, ad: NewsEntity?,
        mDialog: Dialog, mDialogView: View
    ) {
        // Views are looked up by fixed ids, so the ad only appears in layouts that contain them.
        // mAdView is a local shared by the callback closures and the dismiss listener below.
        val mSignAdLayout = mDialogView.findViewById<RelativeLayout>(R.id.id_dialog_signin_ad_layout)
        val mSignAdImg = mDialogView.findViewById<ImageView>(R.id.id_dialog_signin_ad_img)
        val mSignAdTitle = mDialogView.findViewById<TextView>(R.id.id_dialog_signin_ad_title)
        val mSignAdIcon = mDialogView.findViewById<ImageView>(R.id.id_dialog_signin_ad_logo)
        val mSignCancel = mDialogView.findViewById<TextView>(R.id.id_dialog_signin_cancel)
        var mAdView: NativeExpressADView? = null
        // 118：穿山甲信息流广告，141：广点通模板广告
        if (ad != null && ad.sid == 118) {
            // The sid 118 branch requests a TTFeedAd asynchronously; a null result leaves the slot
            // untouched, and the cancel view gets no listener from this function.
            AdDataSupport.getByteDanceSignDialogAd(object : AdCallback<TTFeedAd> {
                override fun onResult(flag: Int, ttFeedAd: TTFeedAd?) {
                    if (ttFeedAd != null) {
                        if (null != mSignAdLayout) {
                            mSignAdLayout.setVisibility(View.VISIBLE)
                        }
                        if (null != mSignAdIcon) {
                            mSignAdIcon.setVisibility(View.VISIBLE)
                        }
                        if (null != mSignAdTitle) {
                            mSignAdTitle.setText(ttFeedAd.title)
                        }
                        Glide.with(
                            AppliContext.get()
                        ).load(ttFeedAd.adLogo).into(mSignAdIcon)
                        // Only the first entry of the ad's image list is displayed, cast to
                        // TTImage.
                        var imageList = ttFeedAd.getImageList()[0] as TTImage
                        GlideConfig.display(
                            activity,
                            imageList.imageUrl,
                            mSignAdImg
                        )
                        // Title, icon, image and cancel view are all registered as both click and
                        // creative views on the layout. This branch sets no dismiss handler on the
                        // cancel view, and the interaction callbacks only log the show event.
                        val clickViews: MutableList<View> = ArrayList()
                        clickViews.add(mSignAdTitle as View)
                        clickViews.add(mSignAdIcon as View)
                        clickViews.add(mSignAdImg as View)
                        clickViews.add(mSignCancel as View)
                        ttFeedAd.registerViewForInteraction(
                            mSignAdLayout, clickViews, clickViews,
                            object : TTNativeAd.AdInteractionListener {
                                override fun onAdClicked(
                                    view: View?,
                                    ad: TTNativeAd?
                                ) {
                                }

                                override fun onAdCreativeClick(
                                    view: View?,
                                    ad: TTNativeAd?
                                ) {
                                }

                                override fun onAdShow(ad: TTNativeAd?) {
                                    Log.d("AdUpload", "onAdShow")
                                }
                            })
                    }
                }
            })
        } else if (ad != null && ad.sid == 141) {
            // The sid 141 branch asks SdkAdUtils for one template ad; only a non-empty result
            // changes the slot, and errors, clicks and exposures are ignored.
            SdkAdUtils.requestSignDialogAd(1, object : OnGdtAdListener {
                override fun onSuc(ads: List<NativeExpressADView>?) {
                    if (ads != null && ads.size > 0) {
                        // Any earlier template view is destroyed and the container emptied before
                        // the first returned view is added and rendered, so the slot holds at most
                        // one ad view.
                        if (mAdView != null) {
                            mAdView!!.destroy()
                        }
                        if (null != mSignAdLayout) {
                            mSignAdLayout.removeAllViews()
                        }
                        if (null != mSignAdLayout) {
                            mSignAdLayout.setVisibility(View.VISIBLE)
                        }
                        mAdView = ads[0]
                        if (null != mSignAdLayout) {
                            mSignAdLayout.addView(mAdView)
                        }
                        if (null != mAdView) {
                            mAdView!!.render()
                        }
                        // The impression is reported for the NewsEntity passed in, not for the SDK
                        // view, and the cancel view gets its dismiss handler only after an ad has
                        // arrived.
                        AdUpload.onAdImpression(ad)
                        if (null != mSignCancel) {
                            mSignCancel.setOnClickListener { v ->
                                mDialog.dismiss()
                            }
                        }
                    }
                }

                override fun onError() {}
                override fun onAdClick() {}
                override fun onAdExposure() {}
            })
        } else {
            // With no ad, or an sid other than 118 or 141, the cancel view just dismisses and the
            // slot stays as the layout defines it.
            if (null != mSignCancel) {
                mSignCancel.setOnClickListener { v ->
                    mDialog.dismiss()
                }
            }
        }
        // This replaces any dismiss listener set earlier on the dialog. Because it reads mAdView
        // at close time, it destroys whatever template view the 141 callback stored by then.
        mDialog.setOnDismissListener {
            if (mAdView != null) {
                mAdView!!.destroy()
            }
        }
    }

    /**
     * 双倍奖励签到成功
     */
    fun showDialogDoubleSignIn(activity: Activity?, ad: NewsEntity, coins: String) {
        if (null == activity) {
            return
        }
        // Follows the same flow as showDialogSignIn, but ad is non-null and the main button only
        // dismisses, with no callback.
        SettingPreference.setSigninDate()
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view = showBottomDialog(
            R.layout.dialog_sigin_in_double_coins,
            activity,
            dialog,
            0,
            Gravity.CENTER
        )
        val coinsText: TextView? = view.findViewById(R.id.id_dialog_signin_coins)
        addAdView(activity, ad, dialog, view)
        // coins is already text and is inserted as given, so "40" becomes "+40 金币".
        coinsText?.text = "+$coins 金币"
        view.findViewById<ImageView>(R.id.id_dialog_signin_close).setOnClickListener { v ->
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.id_dialog_signin_btn).setOnClickListener { v ->
            dialog.dismiss()
        }
        view.setOnClickListener { v -> dialog.dismiss() }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * 双倍奖励抽到日期
     */
    fun showDialogDoubleDate(
        activity: Activity?, ad: NewsEntity?,
        result: CoinEntity?
    ) {
        if (null == activity) {
            return
        }
        // This dialog also records the sign-in date, like the two sign-in dialogs.
        SettingPreference.setSigninDate()
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view = showBottomDialog(
            R.layout.dialog_date_double_coins, activity, dialog, 0,
            Gravity.CENTER
        )
        val coinsText = view.findViewById<TextView>(R.id.id_dialog_signin_coins)
        val title = view.findViewById<TextView>(R.id.id_dialog_signin_title)
        addAdView(activity, ad, dialog, view)
        // A null result makes both lines show "null" in place of numbers. With coins 50,
        // availableCoins 10000 and cash printing as 1.0, they read "恭喜获得50金币" and "10000≈1.0元".
        val text1 = "恭喜获得" + result?.coins + "金币"
        title.text = text1
        val text = result?.availableCoins.toString() + "≈" + result?.cash + "元"
        coinsText?.text = text
        view.findViewById<ImageView>(R.id.id_dialog_signin_close).setOnClickListener { v ->
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.id_dialog_signin_btn).setOnClickListener { v ->
            dialog.dismiss()
        }
        view.setOnClickListener { v -> dialog.dismiss() }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * 签到抽奖幸运宝箱弹框
     */
    fun showDialogLuckyBox(
        activity: Activity?, coins: Int, coinMultiple: Int,
        limit: String, callback: AdCallback<String>
    ) {
        if (null == activity) {
            return
        }
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view =
            showBottomDialog(R.layout.dialog_lucky_box, activity, dialog, 0, Gravity.CENTER)
        val title = view.findViewById<TextView>(R.id.id_dialog_lucky_box_title)
        val coinsText = view.findViewById<TextView>(R.id.id_dialog_lucky_box_coins)
        val btn = view.findViewById<TextView>(R.id.id_dialog_lucky_box_btn)
        // A multiple above 1 shows the multiplier-card variant, so 2 gives "恭喜您获得2倍卡！" and a
        // button reading "观看视频领取2倍卡". Otherwise, including 0 and 1, it shows the draw-limit
        // variant: limit "5" and coins 100 give "抽奖次数达到5次" and "奖励 100 金币！". The two branches swap
        // the title and coin-line colors and sp sizes.
        if (coinMultiple > 1) {
            title?.text = "恭喜您获得" + coinMultiple + "倍卡！"
            title?.setTextColor(
                AppliContext.get().resources.getColor(R.color.color_ff2020)
            )
            coinsText?.text = "下次奖励翻3倍"
            coinsText?.setTextColor(
                AppliContext.get().resources.getColor(R.color.color_333333)
            )
            coinsText?.textSize = 15F
            title?.textSize = 18F
            btn?.text = "观看视频领取" + coinMultiple + "倍卡"
        } else {
            title?.text = "抽奖次数达到" + limit + "次"
            coinsText?.text = "奖励 " + coins + " 金币！"
            title?.setTextColor(
                AppliContext.get().resources.getColor(R.color.color_333333)
            )
            coinsText?.setTextColor(
                AppliContext.get().resources.getColor(R.color.color_ff2020)
            )
            coinsText?.textSize = 18F
            title?.textSize = 15F
            btn?.text = "立即领取"
        }
        // The callback receives the button's current label, which is how the caller tells the two
        // variants apart; the dialog closes only after the callback returns.
        btn?.setOnClickListener { v ->
            callback.onResult(0, btn.text.toString())
            dialog.dismiss()
        }
        // Back and outside touches are both disabled, so the button is the only way out; the key
        // listener also consumes back whenever the root view receives the key event.
        view.setOnKeyListener { v, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * 输入邀请码弹框
     */
    fun showDialogInviteCode(activity: Activity?, listener: AdCallback<String>) {
        if (null == activity) {
            return
        }
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val view = showBottomDialog(
            R.layout.dialog_invite_code,
            activity,
            dialog,
            0,
            Gravity.CENTER
        )
        view.findViewById<TextView>(R.id.id_dialog_invite_code_cancel).setOnClickListener { v ->
            dialog.dismiss()
        }
        val btn = view.findViewById<TextView>(R.id.id_dialog_invite_code_btn)
        val code = view.findViewById<EditText>(R.id.id_dialog_invite_code)
        // Focus is requested half a second later, by which time the dialog shown below has
        // attached the EditText.
        code?.postDelayed({ code.requestFocus() }, 500)
        code?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Button transparency follows the field: 0.5 when empty, 1 otherwise. It changes
                // only after the first edit, so before typing the button keeps the layout's alpha.
                if (TextUtils.isEmpty(code?.text)) {
                    btn.alpha = 0.5f
                } else {
                    btn.alpha = 1F
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        btn?.setOnClickListener { v ->
            if (code.alpha == 0.5f) {
                return@setOnClickListener
            }
            val codeStr = code.text.toString()
            // An empty code keeps the dialog open and calls nothing; a non-empty one goes to the
            // callback with flag 0, then the dialog closes.
            if (!TextUtils.isEmpty(codeStr)) {
                listener.onResult(0, codeStr)
                dialog.dismiss()
            }
        }
        // Outside touches cannot close it, so it ends through the cancel button, a successful
        // submit, or back.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
