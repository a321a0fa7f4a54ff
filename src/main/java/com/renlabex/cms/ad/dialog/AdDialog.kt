/*
 * Builds and shows the coin-reward popups. Each one fills a shared dialog layout with coin amounts
 * and, depending on the ad's sid, with a ByteDance native feed ad or a Tencent express ad.
 * showDialog does the core work: it inflates the layout through showBottomDialog, runs a
 * three-second countdown before the close button appears, picks the background and button text
 * from the type constant, and calls addAdView or addAdViewFeed. The reward path runs getAds, then
 * addAdAward, then a REWARD_NORMAL dialog whose button starts a rewarded video; closing that video
 * requests the doubled award and shows a REWARD_DOUBLE dialog. The presenter carries the requests,
 * and every result comes back through callbacks.
 */
package com.renlabex.cms.ad.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.qq.e.ads.nativ.NativeExpressADView
import com.renlabex.cms.R
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.utils.GlideConfig
import com.renlabex.cms.utils.OnGdtAdListener
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.SdkAdUtils

/**
 * Singleton holding the dialog type codes that showDialog compares against; the setters are
 * private, so callers can read the codes but not change them.
 */
object AdDialog {
    var SIGN_IN: Int = 1 // 签到弹窗
        private set
    var SIGN_IN_DOUBLE: Int = 2 // 签到弹窗
        private set
    var DATE: Int = 3 // 定时弹窗
        private set
    var DATE_DOUBLE: Int = 4 // 定时弹窗--加倍失败
        private set
    var REWARD_NORMAL: Int = 10 // 奖励弹窗--正常
        private set
    var REWARD_DOUBLE: Int = 11 // 奖励弹窗--点击确认
        private set

    /**
     * showDialog gives TASK_A, TASK_DOUBLE and TASK_THREE a background and button text but adds no
     * ad view for them.
     */
    var TASK_A: Int = 5
        private set

    var TASK_DOUBLE: Int = 6
        private set

    var TASK_THREE: Int = 7
        private set

    /**
     * No branch in showDialog matches 8 or 9, so passing one of these keeps the layout's own
     * background and text and adds no ad.
     */
    var TASK_VIDEO_START: Int = 8
        private set

    var TASK_VIDEO_END: Int = 9
        private set

    /**
     * Nullable and reassignable; the award and ad wrappers below call it with ?., so setting it to
     * null turns them into silent no-ops and their callbacks never fire.
     */
    var presenter: AdDialogContract.Presenter? = AdDialogPresenter()

    /**
     * Runs once, when the object is first used, so the two AdDataSupport feed calls happen before
     * the first dialog method executes.
     */
    init {
        AdDataSupport.requestByteDanceNewsDetailsBigImgFeed(null)
        AdDataSupport.loadGdtNewsDetailsBigImgFeed()
    }

    /**
     * Inflates layoutId into the dialog, sizes its window and returns the inflated view so the
     * caller can look up children. The decor padding is cleared so the width taken from the screen
     * width reaches both edges; only TOP gravity also gets the full screen height, and an
     * animation of 0 or less keeps the window's default animation.
     */
    fun showBottomDialog(layoutId: Int, activity: Context,
                         setHeadDialog: Dialog, animation: Int, gravity: Int): View {
        val view = View.inflate(activity, layoutId, null)
        setHeadDialog.setContentView(view)
        val window = setHeadDialog.window
        window?.setGravity(gravity)
        val attributes = window.attributes
        window.decorView.setPadding(0, 0, 0, 0)
        attributes.width = PhoneUtils.getScreenWidth(AppliContext.get())
        if (gravity == Gravity.TOP) {
            attributes.height = PhoneUtils.getScreenHeight(AppliContext.get())
        }
        window.attributes = attributes
        if (animation > 0)
            window.setWindowAnimations(animation)
        return view
    }

    /**
     * Fills the ad area of the dialog view, choosing the branch by ad.sid: 118 binds the ByteDance
     * native ad already held in ad.feedAd, 141 requests a Tencent express view and inserts it, and
     * any other sid or a null ad only wires the lower button to dismiss. The dismiss listener set
     * at the end is replaced when showDialog sets its own afterwards, because a Dialog holds a
     * single dismiss listener.
     */
    fun addAdView(activity: Activity?, ad: NewsEntity?, mDialog: Dialog, mDialogView: View) {
        val layout = mDialogView.findViewById<LinearLayout>(R.id.id_dialog_ad_layout)//广告布局

        val bigImg = mDialogView.findViewById<ImageView>(R.id.id_dialog_datecoins_ad_big_img)//大图
        val bigTitle = mDialogView.findViewById<TextView>(R.id.id_dialog_datecoins_ad_big_title)//大图标题
        val adMarkImage = mDialogView.findViewById<ImageView>(R.id.id_dialog_ad_mark_image)//广告标识
        val cancelTextT = mDialogView.findViewById<TextView>(R.id.id_dialog_time_reward_check_btn)//了解更多
        var nativeExpressAdView: NativeExpressADView? = null //广点通广告视图

        // With sid 118 but a null feedAd nothing is shown, and the lower button gets no listener.
        if (ad != null && ad.sid == 118) {//头条广告
            if (ad.feedAd != null) {

                if (layout != null) {
                    layout.visibility = View.VISIBLE
                }

                if (adMarkImage != null) {
                    adMarkImage.visibility = View.VISIBLE
                }
                if (bigTitle != null) {
                    bigTitle.text = ad.feedAd?.title
                }
                // The ad's logo is loaded into the mark view through Glide bound to the
                // application context.
                Glide.with(AppliContext.get()).load(ad.feedAd?.adLogo).into(adMarkImage)

                var img_list = ad.feedAd?.imageList
                var bigImgUrl: String? = null
                // Only the first image of the list becomes the large picture; an empty list or an
                // empty URL leaves the image view untouched.
                if (img_list != null && img_list.isNotEmpty() && img_list[0] != null)
                    bigImgUrl = img_list[0].imageUrl

                if (bigImgUrl != null && !TextUtils.isEmpty(bigImgUrl)) {
                    GlideConfig.display(activity, bigImgUrl, bigImg)
                }

                // Title, mark, image and lower button are passed as both the click views and the
                // creative views, so a tap on any of them goes to the SDK; in this branch the
                // lower button gets no dismiss listener of its own.
                val clickViewList = ArrayList<View>()
                clickViewList.add(bigTitle as View)
                clickViewList.add(adMarkImage as View)
                clickViewList.add(bigImg as View)
                clickViewList.add(cancelTextT as View)
                // The listener only logs the show; clicks get no app-side handling here.
                ad.feedAd?.registerViewForInteraction(layout, clickViewList, clickViewList, object : TTNativeAd.AdInteractionListener {
                    override fun onAdShow(nativeAd: TTNativeAd?) {
                        Log.d("AdUpload", "onAdShow")
                    }

                    override fun onAdClicked(view: View?, nativeAd: TTNativeAd?) {
                    }

                    override fun onAdCreativeClick(view: View?, nativeAd: TTNativeAd?) {
                    }
                })
            }
        } else if (ad != null && ad.sid == 141) {//广点通广告
            // The view is inserted only in onSuc; onError, onAdClick and onAdExposure do nothing,
            // so on failure the layout stays as inflated.
            SdkAdUtils.requestSignDialogAd(1, object : OnGdtAdListener {
                override fun onSuc(adViews: List<NativeExpressADView>?) {
                    // A null or empty result returns early, which also leaves the lower button
                    // without a dismiss listener.
                    if (adViews == null || adViews.size <= 0) {
                        return
                    }
                    // If onSuc runs again, the express view from the earlier call is destroyed and
                    // the layout cleared before the new one is added, so at most one lives in the
                    // layout.
                    if (nativeExpressAdView != null) {
                        nativeExpressAdView!!.destroy()
                    }
                    if (layout != null) {
                        layout.removeAllViews()
                    }

                    if (layout != null) {
                        layout.visibility = View.VISIBLE
                    }

                    // Only the first returned view is used; it is stored in the captured variable
                    // so the dismiss listener below can destroy it.
                    nativeExpressAdView = adViews.get(0)
                    if (layout != null) {
                        layout.addView(nativeExpressAdView)
                    }
                    // Rendering happens after the view is attached to the layout.
                    if (nativeExpressAdView != null) {
                        nativeExpressAdView!!.render()
                    }

                    // The impression is reported to AdUpload with the same NewsEntity right after
                    // rendering, not from the SDK's exposure callback, which is empty.
                    AdUpload.onAdImpression(ad)
                    if (cancelTextT != null) {
                        cancelTextT.setOnClickListener { mDialog.dismiss() }
                    }
                }

                override fun onError() {
                }

                override fun onAdClick() {
                }

                override fun onAdExposure() {
                }
            })


        } else {
            // Without a recognized ad, the lower button simply closes the dialog.
            if (cancelTextT != null) {
                cancelTextT.setOnClickListener { mDialog.dismiss() }
            }
        }

        // Reads the captured variable at dismiss time, so it destroys whatever express view onSuc
        // stored last, or nothing if none arrived.
        mDialog.setOnDismissListener {
            nativeExpressAdView?.destroy()
        }
    }


    /**
     * Performs the same steps as addAdView. showDialog uses this one for the DATE and DATE_DOUBLE
     * types and addAdView for the sign-in and reward types, so a change meant for every dialog has
     * to be made in both.
     */
    fun addAdViewFeed(activity: Activity?, ad: NewsEntity?, mDialog: Dialog, mDialogView: View) {
        val layout = mDialogView.findViewById<LinearLayout>(R.id.id_dialog_ad_layout)//广告布局

        val bigImg = mDialogView.findViewById<ImageView>(R.id.id_dialog_datecoins_ad_big_img)//大图
        val bigTitle = mDialogView.findViewById<TextView>(R.id.id_dialog_datecoins_ad_big_title)//大图标题
        val adMarkImage = mDialogView.findViewById<ImageView>(R.id.id_dialog_ad_mark_image)//广告标识
        val cancelTextT = mDialogView.findViewById<TextView>(R.id.id_dialog_time_reward_check_btn)//了解更多
        var nativeExpressAdView: NativeExpressADView? = null //广点通广告视图

        if (ad != null && ad.sid == 118) {//头条广告
            if (ad.feedAd != null) {

                if (layout != null) {
                    layout.visibility = View.VISIBLE
                }

                if (adMarkImage != null) {
                    adMarkImage.visibility = View.VISIBLE
                }
                if (bigTitle != null) {
                    bigTitle.text = ad.feedAd?.title
                }
                Glide.with(AppliContext.get()).load(ad.feedAd?.adLogo).into(adMarkImage)

                var img_list = ad.feedAd?.imageList
                var bigImgUrl: String? = null
                if (img_list != null && img_list.isNotEmpty() && img_list[0] != null)
                    bigImgUrl = img_list[0].imageUrl

                if (bigImgUrl != null && !TextUtils.isEmpty(bigImgUrl)) {
                    GlideConfig.display(activity, bigImgUrl, bigImg)
                }

                val clickViewList = ArrayList<View>()
                clickViewList.add(bigTitle as View)
                clickViewList.add(adMarkImage as View)
                clickViewList.add(bigImg as View)
                clickViewList.add(cancelTextT as View)
                ad.feedAd?.registerViewForInteraction(layout, clickViewList, clickViewList, object : TTNativeAd.AdInteractionListener {
                    override fun onAdShow(nativeAd: TTNativeAd?) {
                        Log.d("AdUpload", "onAdShow")
                    }

                    override fun onAdClicked(view: View?, nativeAd: TTNativeAd?) {
                    }

                    override fun onAdCreativeClick(view: View?, nativeAd: TTNativeAd?) {
                    }
                })
            }
        } else if (ad != null && ad.sid == 141) {//广点通广告
            SdkAdUtils.requestSignDialogAd(1, object : OnGdtAdListener {
                override fun onSuc(adViews: List<NativeExpressADView>?) {
                    if (adViews == null || adViews.size <= 0) {
                        return
                    }
                    if (nativeExpressAdView != null) {
                        nativeExpressAdView!!.destroy()
                    }
                    if (layout != null) {
                        layout.removeAllViews()
                    }

                    if (layout != null) {
                        layout.visibility = View.VISIBLE
                    }

                    nativeExpressAdView = adViews.get(0)
                    if (layout != null) {
                        layout.addView(nativeExpressAdView)
                    }
                    if (nativeExpressAdView != null) {
                        nativeExpressAdView!!.render()
                    }

                    AdUpload.onAdImpression(ad)
                    if (cancelTextT != null) {
                        cancelTextT.setOnClickListener { mDialog.dismiss() }
                    }
                }

                override fun onError() {
                }

                override fun onAdClick() {
                }

                override fun onAdExposure() {
                }
            })


        } else {
            if (cancelTextT != null) {
                cancelTextT.setOnClickListener { mDialog.dismiss() }
            }
        }

        // As in addAdView, showDialog replaces this listener with its own right after the call.
        mDialog.setOnDismissListener {
            nativeExpressAdView?.destroy()
        }
    }


    /**
     * Builds one reward dialog from dialog_datecoins: the coin texts come from data, the
     * background and main button text from type, and the ad area from ad. The callback receives
     * onClick from the main button, adClose from the close button and dismissAd when the dialog
     * goes away. Back and outside touches cannot cancel it; it closes only through its buttons or
     * the ad area's lower-button listener.
     */
    @SuppressLint("SetTextI18n")
    fun showDialog(activity: Activity, data: CoinEntity?, ad: NewsEntity?, callback: AdDialogCallback?, type: Int) {//具体显示dialog的逻辑代码

        // showDialog passes gravity CENTER and animation 0, so showBottomDialog sets only the
        // width and the window keeps its default animation.
        val mDialog = Dialog(activity, com.renlabex.cms.R.style.UpdateVersionCompatDialogTheme)
        val mDialogView: View = showBottomDialog(
            com.renlabex.cms.R.layout.dialog_datecoins, activity, mDialog, 0, Gravity.CENTER
        )
        // Widens the layout to MATCH_PARENT in both directions, overriding the width that
        // showBottomDialog set.
        mDialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below API 19 the window goes fullscreen; from API 19 on, the status and navigation
            // bars are made translucent so the dialog draws behind them.
            mDialog.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } else {
            mDialog.window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
            mDialog.window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )
        }

        val id_dialog_datecoins_coin = mDialogView.findViewById<TextView>(R.id.id_dialog_datecoins_coin)//恭喜获得
        val id_dialog_datecoins_status = mDialogView.findViewById<TextView>(R.id.id_dialog_datecoins_status)//累计金币
        val id_dialog_time_reward_btn = mDialogView.findViewById<TextView>(R.id.id_dialog_time_reward_double_btn)//立即观看
        val id_dialog_datecoins_cancel = mDialogView.findViewById<ImageView>(R.id.id_dialog_datecoins_close)//关闭按钮
        val id_dialog_time_reward_bg = mDialogView.findViewById<ImageView>(R.id.dialog_time_reward_bg_img)//背景图
        val id_dialog_time_reward_bg_ad = mDialogView.findViewById<ImageView>(R.id.id_dialog_ad_bg)//Gif背景图
        val id_dialog_give_up_btn = mDialogView.findViewById<TextView>(R.id.id_dialog_give_up)//放弃领取


        val id_dialog_result_ad_layout = mDialogView.findViewById<RelativeLayout>(R.id.id_dialog_result_ad_layout)//广告
        val id_dialog_date_coins_content_layout = mDialogView.findViewById<LinearLayout>(R.id.id_dialog_date_coins_content_layout)//领取金币
        val id_dialog_date_coins_text = mDialogView.findViewById<TextView>(R.id.id_dialog_date_coins_text)//关闭弹窗的倒计时

        // The close button starts hidden while the countdown text is shown; the runnable below
        // swaps them.
        id_dialog_date_coins_content_layout.visibility = View.VISIBLE
        id_dialog_datecoins_cancel?.visibility = View.GONE
        id_dialog_date_coins_text?.visibility = View.VISIBLE
            // Worked through, the countdown goes like this: the first run shows 3 and moves time
            // to 2; one second later it shows 2, then 1; after three seconds time is 0, so the
            // counter hides and the close button appears. Before then, only the main button can
            // close the dialog.
            var time = 3
            id_dialog_date_coins_text?.text = "$time"
            val runback = object : Runnable {
                override fun run() {
                    if (time > 0) {
                        id_dialog_date_coins_text?.text = "$time"
                        time--
                        id_dialog_date_coins_text.postDelayed(this, 1000)
                    } else {
                        id_dialog_date_coins_text.removeCallbacks(this)
                        id_dialog_datecoins_cancel?.visibility = View.VISIBLE
                        id_dialog_date_coins_text?.visibility = View.GONE
                    }
                }
            }
            // Posting through the view queues the first run until the view is attached, which
            // happens when the dialog is shown below, so the countdown starts with the dialog.
            id_dialog_date_coins_text.postDelayed(runback, 0)

        // The animated GIF background is loaded from a drawable resource through Glide bound to
        // the application context.
        Glide.with(AppliContext.get()).asGif().load(com.renlabex.cms.R.drawable.dialog_ad_bg)
            .into(id_dialog_time_reward_bg_ad)
        // Only the cash part is coloured, #FF8F22. For availableCoins 5000 and cash 0.5 the status
        // reads "5000≈0.5元", with "0.5元" coloured. A null data renders the word null in these
        // templates.
        val moneySpannableString = SpannableString("${data?.cash}" + "元")
        moneySpannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF8F22")),
            0,
            moneySpannableString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        id_dialog_datecoins_status.text = SpannableStringBuilder()
            .append("${data?.availableCoins}" + "≈")
            .append(moneySpannableString)

        val spanableString = SpannableString("放弃领取")
        spanableString.setSpan(UnderlineSpan(), 0, spanableString.length, 0)
        id_dialog_give_up_btn.text = spanableString
        // The give-up text is underlined and gets a listener below, but it is hidden here, and no
        // type branch makes it visible again.
        id_dialog_give_up_btn.visibility = View.GONE

        id_dialog_datecoins_coin.text = "恭喜获得" + "${data?.coins}金币"
        // The ad container is shown whenever an ad object exists, even when its sid matches
        // neither branch in addAdView and nothing gets filled in.
        if (ad != null) {
            id_dialog_result_ad_layout.visibility = View.VISIBLE
        } else {
            id_dialog_result_ad_layout.visibility = View.GONE
        }

        // Each type sets the background and main button label. The sign-in and reward types fill
        // the ad through addAdView, the DATE types through addAdViewFeed, and the TASK types add
        // no ad; a type with no branch keeps the layout's own background and text.
        if (type == SIGN_IN) {//签到
            id_dialog_time_reward_bg.setImageResource(R.drawable.dialog_sigin_in_bg)
            if (id_dialog_time_reward_btn != null) {
                id_dialog_time_reward_btn.text = "看视频  领翻倍"
            }
            addAdView(activity, ad, mDialog, mDialogView)
        } else if (type == SIGN_IN_DOUBLE) {//签到
            id_dialog_time_reward_bg.setImageResource(R.drawable.dialog_sigin_in_bg)
            if (id_dialog_time_reward_btn != null) {
                id_dialog_time_reward_btn.text = "我知道了"
            }
            addAdView(activity, ad, mDialog, mDialogView)
        } else if (type == DATE) {//定时弹窗
            id_dialog_time_reward_bg.setImageResource(R.drawable.dialog_time_reward_bg)
            if (id_dialog_time_reward_btn != null) {
                id_dialog_time_reward_btn.text = "看视频  领翻倍"
            }
            addAdViewFeed(activity, ad, mDialog, mDialogView)
        } else if (type == DATE_DOUBLE) {//定时弹窗--领取失败
            id_dialog_time_reward_bg.setImageResource(R.drawable.dialog_time_reward_doudle_bg)
            if (id_dialog_time_reward_btn != null) {
                id_dialog_time_reward_btn.text = "我知道了"
            }
            addAdViewFeed(activity, ad, mDialog, mDialogView)
        } else if (type == TASK_A) {//任务页面
            id_dialog_time_reward_bg.setImageResource(R.drawable.dialog_time_reward_bg)
            if (id_dialog_time_reward_btn != null) {
                id_dialog_time_reward_btn.text = "立即查看"
            }
        } else if (type == TASK_DOUBLE) {//任务页面
            id_dialog_time_reward_bg.setImageResource(R.drawable.dialog_time_reward_bg)
            if (id_dialog_time_reward_btn != null) {
                id_dialog_time_reward_btn.text = "立即查看"
            }
        } else if (type == TASK_THREE) {//任务页面
            id_dialog_time_reward_bg.setImageResource(R.drawable.dialog_time_reward_three_bg)
            if (id_dialog_time_reward_btn != null) {
                id_dialog_time_reward_btn.text = "立即查看"
            }
        } else if (type == REWARD_NORMAL) {//正常弹窗
            id_dialog_time_reward_bg.setImageResource(R.drawable.dialog_time_reward_bg)
            if (id_dialog_time_reward_btn != null) {
                id_dialog_time_reward_btn.text = "金币翻倍"
            }
            addAdView(activity, ad, mDialog, mDialogView)
        } else if (type == REWARD_DOUBLE) {//点击确认
            // REWARD_DOUBLE hides the main button, so this dialog ends the reward chain: only the
            // close button remains once the countdown finishes.
            id_dialog_time_reward_bg.setImageResource(R.drawable.dialog_time_reward_doudle_bg)
            if (id_dialog_time_reward_btn != null) {
                id_dialog_time_reward_btn.visibility = View.GONE
            }
            addAdView(activity, ad, mDialog, mDialogView)
        }

        // The close button reports adClose before dismissing.
        id_dialog_datecoins_cancel.setOnClickListener {
            if (callback != null) {
                callback.adClose()
            }
            mDialog.dismiss()
        }
        // The main button dismisses first, then forwards the tapped view to the callback.
        id_dialog_time_reward_btn.setOnClickListener(View.OnClickListener {
            mDialog.dismiss()
            if (callback != null) {
                callback.onClick(it)
            }
        })
        id_dialog_give_up_btn.setOnClickListener(View.OnClickListener {
            mDialog.dismiss()
        })

        // An empty listener makes the content root clickable, so taps on it are consumed and do
        // nothing.
        mDialogView.setOnClickListener {
        }

        // Replaces the listener that addAdView or addAdViewFeed set, so it finds any Tencent
        // express views among the ad layout's children itself and destroys them, then hands the
        // dialog view to dismissAd.
        mDialog.setOnDismissListener {
            val adLayout = mDialogView.findViewById<LinearLayout>(R.id.id_dialog_ad_layout)
            if (adLayout != null) {
                (0 until adLayout.childCount).map { adLayout.getChildAt(it) }
                    .filterIsInstance<NativeExpressADView>().forEach { it.destroy() }
            }
            if (callback != null) {
                callback.dismissAd(mDialogView)
            }
        }
        // Together with the hidden close button during the countdown, these leave the dialog's own
        // buttons as the way to close it.
        mDialog.setCancelable(false)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.show()
    }

    //定闹钟
    fun showDate(activity: Activity, data: CoinEntity?, ad: NewsEntity?, mOnClickListener: View.OnClickListener?) {
        // Wraps a View.OnClickListener as the callback so that only the main button click reaches
        // the caller; close and dismiss events are dropped.
        showDialog(activity, data, ad, object : AdDialogCallback {
            override fun onClick(view: View) {
                mOnClickListener?.onClick(view)
            }

            override fun adClose() {

            }

            override fun dismissAd(view: View) {

            }
        }, DATE)
    }

    /**
     * Same wrapping as showDate, but for the DATE_DOUBLE layout, so the main button reads "我知道了".
     */
    fun showDateDouble(activity: Activity, data: CoinEntity?, ad: NewsEntity?, mOnClickListener: View.OnClickListener?) {
        showDialog(activity, data, ad, object : AdDialogCallback {
            override fun onClick(view: View) {
                mOnClickListener?.onClick(view)
            }

            override fun adClose() {

            }

            override fun dismissAd(view: View) {

            }
        }, DATE_DOUBLE)
    }

    /**
     * 签到
     */
    fun showSignIn(activity: Activity, result: NewsEntity?, data: CoinEntity, mOnClickListener: View.OnClickListener) {
        // Same wrapping for SIGN_IN: the caller sees only the main button click, and the ad goes
        // through addAdView.
        showDialog(activity, data, result, object : AdDialogCallback {
            override fun onClick(view: View) {
                mOnClickListener?.onClick(view)
            }

            override fun adClose() {

            }

            override fun dismissAd(view: View) {

            }
        }, SIGN_IN)
    }

    /**
     * Passes the caller's callback through unchanged, so the caller receives all three events.
     */
    fun showSignInDouble(activity: Activity, ad: NewsEntity?, data: CoinEntity?, mOnClickListener: AdDialogCallback?) {
        showDialog(activity, data, ad, mOnClickListener, SIGN_IN_DOUBLE)
    }


    /**
     * Forwards to the presenter; the result reaches view.addCoins, or nothing happens when the
     * presenter is null.
     */
    fun addAdAward(url: String, result: NewsEntity?, type: Long, sessionId: String, view: AdDialogContract.CoinsView?) {
        presenter?.addAdAward(url, result, type, sessionId, view)
    }

    /**
     * Forwards the session id to the presenter's doubling request; the result reaches
     * callback.addDoubleCoins.
     */
    fun addAdAwardDouble(sessionId: String, callback: AdDialogContract.CoinsDoubleView?) {
        presenter?.doublingAward(sessionId, callback)
    }


    /**
     * Forwards the slot id to the presenter; the result reaches callback.updataDialogAds.
     */
    fun getAds(slotId: String, callback: AdDialogContract.AdsView?) {
        presenter?.getAds(slotId, callback)
    }

    /**
     * Requests the doubled award for the session, sending an empty string when sessionId is null.
     * It then fetches the ad for slot "294" and shows the REWARD_DOUBLE dialog with the returned
     * coin data, so the dialog appears only after both success callbacks have run.
     */
    fun showRewardDoubleDialog(activity: Activity, sessionId: String?, mOnClickListener: AdDialogCallback?) {
        addAdAwardDouble(sessionId ?: "", object : AdDialogContract.CoinsDoubleView {
            override fun addDoubleCoins(result: CoinEntity?) {
                getAds("294", object : AdDialogContract.AdsView {
                    override fun updataDialogAds(entity: NewsEntity?) {
                        showDialog(activity, result, entity, mOnClickListener, REWARD_DOUBLE)
                    }
                })
            }
        })
    }

    /**
     * // 奖励广告
     */
    fun showRewardDialog(activity: Activity, type: Long, sessionId: String, mOnClickListener: AdDialogCallback?) {
        // The chain fetches the ad first, then requests the award with the current time in
        // milliseconds as the url argument. The REWARD_NORMAL dialog uses the coin data and entity
        // that addCoins hands back.
        getAds("294", object : AdDialogContract.AdsView {
            override fun updataDialogAds(result: NewsEntity?) {
                addAdAward(System.currentTimeMillis().toString(), result, type, sessionId, object : AdDialogContract.CoinsView {
                    override fun addCoins(result: CoinEntity?, entity: NewsEntity?) {
                        showDialog(activity, result, entity, object : AdDialogCallback {
                            override fun onClick(view: View) {
                                Log.d("qbs", "onClick:---------")
                                mOnClickListener?.onClick(view)
                                var mTaskcodeId = ""
                                // The task code is chosen from the reward type: REWARD_BUBBLES and
                                // REWARD_EXCHANGE each map to a Constant.SdkKey value. Any other
                                // type leaves it empty, toAwardVideoPage then returns at once, and
                                // neither a video nor a double dialog follows.
                                if (CoinEntity.REWARD_BUBBLES.toLong() == type) {//泡泡弹窗
                                    mTaskcodeId = Constant.SdkKey.bubble_popup_video
                                } else if (CoinEntity.REWARD_EXCHANGE.toLong() == type) {//激励视频
                                    mTaskcodeId = Constant.SdkKey.exciting_video
                                }

                                // The caller's onClick has already run before the video is
                                // requested.
                                incentiveVideo(activity, mTaskcodeId, result?.coins, object : CallbackIncentiveVideo {
                                    override fun adClose() {
                                        Log.d("qbs", "incentiveVideo adClose:---------")
                                        // The doubled award is requested only when the video
                                        // closes, using the session id from the first award's
                                        // result.
                                        showRewardDoubleDialog(activity, result?.sessionId, mOnClickListener)
                                    }
                                })
                            }

                            override fun adClose() {
                                Log.d("qbs", "adClose:---------")
                                mOnClickListener?.adClose()
                            }

                            override fun dismissAd(view: View) {
                                Log.d("qbs", "dismissAd:---------")
                                mOnClickListener?.dismissAd(view)
                            }
                        }, REWARD_NORMAL)
                    }
                })
            }
        })
    }


    /**
     * // 激励视频
     * codeId              填写广告位id
     */
    fun incentiveVideo(activity: Activity, codeId: String, data: CoinEntity?, callbackIncentiveVideo: CallbackIncentiveVideo) {
        // Overload taking a CoinEntity; it passes the entity's coins, or null when data is null.
        toAwardVideoPage(activity, codeId, data?.coins, callbackIncentiveVideo)
    }

    fun incentiveVideo(activity: Activity, codeId: String?, coins: Int?, callbackIncentiveVideo: CallbackIncentiveVideo) {
        toAwardVideoPage(activity, codeId, coins, callbackIncentiveVideo)
    }

    /**
     * Loads a rewarded video for codeId through AdDataSupport and shows it on the activity once it
     * loads. Only the video's close is forwarded to the callback; load errors, skips, completion
     * and reward verification are ignored, so after an error the callback never fires. A null coin
     * count is sent as 0.
     */
    private fun toAwardVideoPage(activity: Activity, codeId: String?, coins: Int?, callbackIncentiveVideo: CallbackIncentiveVideo) {
        // A null or empty codeId returns without ever calling the callback.
        if (TextUtils.isEmpty(codeId)) return

        AdDataSupport.loadRewardVideo(codeId ?: "", coins ?: 0, object : TTAdNative.RewardVideoAdListener {
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                ad?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                    }

                    override fun onAdVideoBarClick() {
                    }

                    // The only event that continues the reward chain.
                    override fun onAdClose() {
                        callbackIncentiveVideo.adClose()
                    }

                    override fun onVideoComplete() {
                    }

                    override fun onVideoError() {
                    }

                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                    }

                    override fun onSkippedVideo() {
                    }
                })
                // Every download event is ignored.
                ad?.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                    }

                    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    }

                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    }

                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    }

                    override fun onInstalled(fileName: String?, appName: String?) {
                    }

                    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                    }

                })
                // Shown straight from the load callback, so the video appears as soon as it has
                // loaded.
                ad?.showRewardVideoAd(activity)
            }

            override fun onError(code: Int, message: String?) {
            }

            override fun onRewardVideoCached() {
            }
        })
    }
}
