/*
 * Runs a lucky-draw page: a turntable, four progress boxes that open as the draw count grows, a
 * countdown, and one reusable reward popup that carries a native ad. User actions go to
 * LuckyAdPresenter, which is built with this view, and the LuckyAdContract.View overrides here
 * take its results and redraw the screen. An auto-draw switch is persisted through
 * SettingPreference, and when it is on, mHander starts the next draw on resume or two seconds
 * after the popup or a reward video closes. isKeyEnabled and the presenter's animating flag
 * together decide whether back is swallowed.
 */
package com.ym.orchard.page.welfare.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.qq.e.ads.nativ.NativeExpressADView
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.welfare.contract.LuckyAdContract
import com.ym.orchard.page.welfare.presenter.LuckyAdPresenter
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.model.PrizeDrawEntity
import com.renlabex.cms.net.model.PrizeDrawList
import com.renlabex.cms.utils.CenterMenuDialog
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.GlideConfig
import com.renlabex.cms.utils.OnGdtAdListener
import com.renlabex.cms.utils.RxTimerUtil
import com.renlabex.cms.utils.SdkAdUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

/**
 * Also acts as the AdCallback<String> passed to the box dialog, so that dialog's outcome comes
 * back through onResult.
 */
class LuckyAdActivity : LuckyAnimImpl(),LuckyAdContract.View,AdCallback<String> {

    private var mPresenter:LuckyAdContract.Presenter?=null

    /**
     * These five lists run in parallel by box slot 0 to 3: the value label, the icon view, and the
     * opened, unopened and animated drawables for that slot.
     */
    private val mProgressValueView = ArrayList<TextView>()
    private val mProgressIconView = ArrayList<ImageView>()
    private val mProgressIconOpenIconUrl = ArrayList<Int>()
    private val mProgressIconUnOpenIconUrl = ArrayList<Int>()
    private val mProgressIconAnimIconUrl = ArrayList<Int>()

    /**
     * Holds the latest box list from setProgressView, and the box click listeners read it at click
     * time.
     */
    private val mProgressData = ArrayList<PrizeDrawList>()

    /**
     * One popup is built in initDialog and reused for both the coin result and the triple-card
     * result, so each show method resets the visibility of the shared views.
     */
    var mCoinsDialog:CenterMenuDialog?=null
    var dialogCoinsView:TextView?=null
    private var dialogCoinsMultipleView:TextView?=null
    private var dialogCoinsMultipleKey:TextView?=null
    private var dialogCoinsMultipleThree:TextView?=null
    var dialogCoinsAdTitleView:TextView?=null
    var dialogCoinsAdBtnView:TextView?=null
    var dialogTimeRewardCheck:TextView?=null
    var closeDateText:TextView?=null
    var dialogCoinsAdImgView:ImageView?=null
    var dialogCoinsAdLayout: RelativeLayout?=null
    var dialogCoinsAdClickLayout: LinearLayout?=null
    var dialogCoinsAdLogoView:ImageView?=null
    private var dialogCoinsAdBg:ImageView?=null
    var dialogCoinsCloseView:ImageView?=null
    private var dialogCoinsAdBtnDsView:TextView?=null

    /**
     * Set only in onPause, so onResume can tell a return from the background apart from the first
     * resume.
     */
    private var isPause = false

    /**
     * True while the reward popup or its video flow is active. onKeyDown then swallows back, and
     * onResume skips the auto draw.
     */
    private var isKeyEnabled = false

    override fun init() {
        super.init()
        mPresenter = LuckyAdPresenter(this)

        mProgressValueView.add(findViewById(R.id.id_activity_lucky_bottom_progress_value_1))
        mProgressValueView.add(findViewById(R.id.id_activity_lucky_bottom_progress_value_2))
        mProgressValueView.add(findViewById(R.id.id_activity_lucky_bottom_progress_value_3))
        mProgressValueView.add(findViewById(R.id.id_activity_lucky_bottom_progress_value_4))

        mProgressIconView.add(findViewById(R.id.id_activity_lucky_bottom_progress_box_1_icon))
        mProgressIconView.add(findViewById(R.id.id_activity_lucky_bottom_progress_box_2_icon))
        mProgressIconView.add(findViewById(R.id.id_activity_lucky_bottom_progress_box_3_icon))
        mProgressIconView.add(findViewById(R.id.id_activity_lucky_bottom_progress_box_4_icon))

        mProgressIconOpenIconUrl.add(R.drawable.lucky_blue_open_icon)
        mProgressIconOpenIconUrl.add(R.drawable.lucky_purple_open_icon)
        mProgressIconOpenIconUrl.add(R.drawable.lucky_yellow_open_icon)
        mProgressIconOpenIconUrl.add(R.drawable.lucky_red_open_icon)

        mProgressIconUnOpenIconUrl.add(R.drawable.lucky_blue_unopen_icon)
        mProgressIconUnOpenIconUrl.add(R.drawable.lucky_purple_unopen_icon)
        mProgressIconUnOpenIconUrl.add(R.drawable.lucky_yellow_unopen_icon)
        mProgressIconUnOpenIconUrl.add(R.drawable.lucky_red_unopen_icon)

        mProgressIconAnimIconUrl.add(R.drawable.lucky_blue_anim_icon)
        mProgressIconAnimIconUrl.add(R.drawable.lucky_purple_anim_icon)
        mProgressIconAnimIconUrl.add(R.drawable.lucky_yellow_anim_icon)
        mProgressIconAnimIconUrl.add(R.drawable.lucky_red_anim_icon)

        initListener()

        initDialog()

        // Persists 1 for on and 0 for off. Because this listener is registered before the restore
        // below, restoring the switch writes the same value back, though only when the checked
        // state actually changes.
        findViewById<Switch>(R.id.id_activity_lucky_auto_btn)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                SettingPreference.setLuckyAuto(1)
            }else{
                SettingPreference.setLuckyAuto(0)
            }
        }

        // Clears any queued auto-draw message first, so a manual spin and a pending auto spin do
        // not both reach prizewinning.
        findViewById<ImageView>(R.id.id_activity_lucky_turntable_btn)?.setOnClickListener {
            mHander.removeCallbacksAndMessages(null)
            mPresenter?.prizewinning()
        }

        // Only 1 and 0 drive the switch here. Any other stored value, such as 2, leaves it
        // unchanged so setAutoView can apply the presenter's default.
        if (SettingPreference.getLuckyAuto() == 1) {
            findViewById<Switch>(R.id.id_activity_lucky_auto_btn)?.isChecked = true
        }else if (SettingPreference.getLuckyAuto() == 0){
            findViewById<Switch>(R.id.id_activity_lucky_auto_btn)?.isChecked = false
        }

        EventUtils.onEvent("prize_draw_page")

    }

    /**
     * Applies the presenter's default only while the preference holds 2. When this flips the
     * switch, the listener stores 1 or 0, so later calls no longer apply. If auto is 0 and the
     * switch is already off, nothing is written and the preference stays 2.
     */
    override fun setAutoView(auto: Int) {
        if (SettingPreference.getLuckyAuto() == 2){
            if (auto == 1) {
                findViewById<Switch>(R.id.id_activity_lucky_auto_btn)?.isChecked = true
            }else if (auto == 0){
                findViewById<Switch>(R.id.id_activity_lucky_auto_btn)?.isChecked = false
            }

        }
    }

    /**
     * ts is shared with the parent class, and the ticker below counts it down once per second.
     */
    override fun setTimer(second: Long) {
        ts = second
        startTimer()

    }

    override fun setTipsView(left: Int, right: Int) {

        // Shows the remaining draw count on the left and the number of triple cards on the right.
        findViewById<TextView>(R.id.id_activity_lucky_tips_progress_award_num)?.text = "剩余次数：${left}次"
        findViewById<TextView>(R.id.id_activity_lucky_tips_progress_award_card_num)?.text = "3倍卡数量：${right}张"

    }

    /**
     * The list must have at most four entries, because index i addresses the four-slot view and
     * icon lists directly. An extra entry would throw IndexOutOfBoundsException.
     */
    override fun setProgressView(nums: Int, list: List<PrizeDrawList>) {

        mProgressData.clear()
        mProgressData.addAll(list)



        var progress = 0.0
        var limit = 0

        var temNum:Int = nums

        for (i in list.indices) {
            val prizeDrawList = list[i]

            // A null or non-numeric limit becomes 0, so that box shows 0.
            val prizeDrawLimit = prizeDrawList.prizeDrawLimit?.toIntOrNull() ?: 0

            mProgressValueView[i].text = "$prizeDrawLimit"

            // Status picks the icon: 0 gives the unopened static image, 1 gives the animated GIF,
            // 2 gives the opened image. Any other status leaves the previous image in place.
            if (prizeDrawList.status == 0) {
                Glide.with(this).asBitmap().load(mProgressIconUnOpenIconUrl[i])
                    .into(mProgressIconView[i])
            } else if (prizeDrawList.status == 1) {
                //未开启，可拆

                Glide.with(this).asGif().load(mProgressIconAnimIconUrl[i])
                    .into(mProgressIconView[i])
            } else if (prizeDrawList.status == 2) {

                Glide.with(this).asBitmap().load(mProgressIconOpenIconUrl[i])
                    .into(mProgressIconView[i])
            }

            if (nums >= prizeDrawLimit){
                progress += 26.25
                temNum = prizeDrawLimit - temNum
            }else if (nums < prizeDrawLimit && limit == 0){
                limit = prizeDrawLimit
            }
        }

        Log.d("setProgressView","progress:$progress")
        Log.d("setProgressView","limit:$limit")

        var a = (temNum.toFloat()/limit).toDouble()

        Log.d("setProgressView","a:${a*13.125}")

        // The bar is given the raw draw count nums.
        findViewById<ProgressBar>(R.id.id_activity_lucky_bottom_progress)?.progress = nums

    }


    /**
     * Draws the current value before ticking, so the display does not wait one second. Each tick
     * takes one from ts and redraws, and the ticker is cancelled once ts reaches 0.
     */
    private fun startTimer() {
        updateTimerView()
        RxTimerUtil.cancel()
        RxTimerUtil.interval(1000, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                if (ts > 0) {
                    ts--
                    updateTimerView()
                } else {
                    RxTimerUtil.cancel()
                }
            }
        })
    }

    /**
     * getDateStr must give at least three colon-separated parts, read as hour, minute and second.
     * Fewer parts would throw on strs[1] or strs[2].
     */
    private fun updateTimerView() {
        val dateStr = getDateStr()
        val strs = dateStr.toString().split(":")
        findViewById<TextView>(R.id.id_activity_lucky_ad_hour)?.text = strs[0]
        findViewById<TextView>(R.id.id_activity_lucky_ad_minutes)?.text = strs[1]
        findViewById<TextView>(R.id.id_activity_lucky_ad_second)?.text = strs[2]


    }

    /**
     * The presenter chooses the prize index, and startAnim in the parent class animates to it.
     */
    override fun startTurntable(prizeDrawIndex: Int) {
        startAnim(prizeDrawIndex)
    }

    /**
     * Clears the presenter's animating flag, which the back button and back key check before
     * leaving.
     */
    override fun animEnd() {
        mPresenter?.setIsAniming(false)
    }

    /**
     * Requests page info and then slot "283", which setAdView places in the page's bottom ad area.
     */
    override fun data() {
        super.data()

        Log.d("startTimer","开始请求-----："+System.currentTimeMillis())

        mPresenter?.getInfo()

        mPresenter?.getAds("283")
    }


    /**
     * Each box listener returns early when its slot has no data yet. Only a box with status 1
     * sends its id, coins and limit to stepPrizeDraw.
     */
    private fun initListener() {

        findViewById<LinearLayout>(R.id.id_activity_lucky_bottom_progress_box_1)?.setOnClickListener {

            val bean = mProgressData.getOrNull(0) ?: return@setOnClickListener

            if (bean.status == 1){
                mPresenter?.stepPrizeDraw(bean.id,bean.coins,bean.prizeDrawLimit)
            }
        }

        findViewById<LinearLayout>(R.id.id_activity_lucky_bottom_progress_box_2)?.setOnClickListener {

            val bean = mProgressData.getOrNull(1) ?: return@setOnClickListener

            if (bean.status == 1){
                mPresenter?.stepPrizeDraw(bean.id,bean.coins,bean.prizeDrawLimit)
            }
        }

        findViewById<LinearLayout>(R.id.id_activity_lucky_bottom_progress_box_3)?.setOnClickListener {

            val bean = mProgressData.getOrNull(2) ?: return@setOnClickListener

            if (bean.status == 1){
                mPresenter?.stepPrizeDraw(bean.id,bean.coins,bean.prizeDrawLimit)
            }
        }

        findViewById<LinearLayout>(R.id.id_activity_lucky_bottom_progress_box_4)?.setOnClickListener {

            val bean = mProgressData.getOrNull(3) ?: return@setOnClickListener

            if (bean.status == 1){
                mPresenter?.stepPrizeDraw(bean.id,bean.coins,bean.prizeDrawLimit)
            }
        }


        // Leaves only when no spin is running and the reward popup is not showing. During a spin
        // it shows the wait toast instead.
        findViewById<RelativeLayout>(R.id.id_activity_luck_ad_back)?.setOnClickListener {

            if (mPresenter != null && mPresenter!!.getIsAnim()){
                Utils.showToast(AppliContext.get(), "请等待抽奖结果")
            }else{
                if (mCoinsDialog == null || !mCoinsDialog!!.isShowing){
                    finish()
                }

            }
        }

    }

    /**
     * After a real pause, this starts an auto draw at once (the handler ignores message 1's what),
     * unless the popup or video still holds isKeyEnabled. It then restarts the countdown from the
     * remaining ts.
     */
    override fun onResume() {
        super.onResume()
        if (isPause && !isKeyEnabled) {
            mHander.sendEmptyMessage(1)
        }
        if (isPause) {
            startTimer()
        }
        isPause = false
    }

    /**
     * Stops the ticker and drops queued auto draws, so neither runs while the page is in the
     * background.
     */
    override fun onPause() {
        super.onPause()
        RxTimerUtil.cancel()
        mHander.removeCallbacksAndMessages(null)
        isPause = true
    }


    override fun showDialog() {
        mPresenter?.showDialog()
    }

    /**
     * Resets the shared popup to its coin layout, because showDialogCard may have switched it to
     * the card layout.
     */
    override fun showDialogCoins(coins: Int,coinMultiple:Int, cancel: Boolean,dialogInfo:PrizeDrawEntity?) {

        dialogCoinsMultipleKey?.text = "我的金币："
        dialogCoinsMultipleThree?.visibility = View.GONE
        dialogCoinsMultipleKey?.visibility = View.VISIBLE
        dialogCoinsMultipleView?.visibility = View.VISIBLE
        dialogCoinsAdBtnDsView?.visibility = View.GONE
        dialogCoinsAdBtnView?.visibility = View.VISIBLE



        // If dialogInfo is null, both interpolated values print as the text null.
        dialogCoinsMultipleView?.text = "${dialogInfo?.availableCoins}≈${dialogInfo?.cash}元"

        // With coins 50 and coinMultiple 3, the text shows 50*3. With multiple 1, only 50 appears.
        if (coinMultiple > 1){
            dialogCoinsView?.text = "恭喜获得" + "$coins" + "*" + coinMultiple+"金币"
        }else{
            dialogCoinsView?.text = "恭喜获得" + "$coins" +"金币"
        }
        // When cancel is true, the close button appears after the three-second countdown.
        // Otherwise it stays hidden, and the popup closes only through the ad button or an ad
        // click.
        if (cancel) {
            showDialogDateText()
        } else {
            dialogCoinsCloseView?.visibility = View.GONE
        }

        if (dialogCoinsAdBg != null){
            Glide.with(this).asGif().load(R.drawable.dialog_ad_bg).into(dialogCoinsAdBg!!)
        }

        // Requests a fresh ad every time the popup opens, and the reply fills the popup through
        // setAdView's "284" branch.
        mPresenter?.getAds("284")


        // Swallows back until the popup's dismiss listener clears this flag.
        isKeyEnabled = true

        if (mCoinsDialog != null) {
            mCoinsDialog!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Counts 3, 2, 1 on closeDateText one second apart. On the tick after 1, dateInt is 0, so the
     * text hides and the close button shows, about three seconds after the first post.
     */
    fun showDialogDateText(){
        var dateInt = 3
        // A placeholder so the lambda below can capture runback and post itself again.
        var runback = Runnable {    }

        runback = Runnable {
            if (dateInt > 0) {
                closeDateText?.visibility = View.VISIBLE
                runOnUiThread(Runnable {
                    closeDateText?.text = "$dateInt"
                    dateInt--
                    closeDateText?.postDelayed(runback, 1000)
                })
            } else {
                closeDateText?.removeCallbacks(runback)
                dialogCoinsCloseView?.visibility = View.VISIBLE
                closeDateText?.visibility = View.GONE
            }
        }

        closeDateText?.postDelayed(runback, 0)
    }

    /**
     * The card result hides the close button and shows only the video button. That button opens
     * the reward video and dismisses the popup, and the dismiss listener then schedules the auto
     * draw.
     */
    override fun showDialogCard(coinMultiple: Int,dialogInfo:PrizeDrawEntity?) {


        isKeyEnabled = true


        dialogCoinsView?.text = "恭喜您获得三倍卡"

        dialogCoinsMultipleThree?.visibility = View.VISIBLE
        dialogCoinsMultipleKey?.visibility = View.GONE
        dialogCoinsMultipleView?.visibility = View.GONE
        dialogCoinsCloseView?.visibility = View.GONE
        dialogCoinsAdBtnDsView?.visibility = View.VISIBLE
        dialogCoinsAdBtnView?.visibility = View.GONE



        if (dialogCoinsAdBg != null){
            Glide.with(this).asGif().load(R.drawable.dialog_ad_bg).into(dialogCoinsAdBg!!)
        }

        mPresenter?.getAds("284")


        isKeyEnabled = true

        if (mCoinsDialog != null) {
            mCoinsDialog!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        }

        dialogCoinsAdBtnDsView?.setOnClickListener {
            toAwardVideoPage()
            mCoinsDialog?.dismiss()
        }
    }

    /**
     * coins must be an integer string, since toInt throws NumberFormatException otherwise. This
     * activity is passed as the callback, so the result returns to onResult.
     */
    override fun showBoxDialog(coins: String, limit: String) {
        CenterDialog.showDialogLuckyBox(this,coins.toInt(),0,limit,this)
    }

    /**
     * Any result that does not contain the watch-video text, including null, releases the back key
     * without opening a video.
     */
    override fun onResult(code: Int, result: String?) {
        if (result != null && result.contains("观看视频")){
            toAwardVideoPage()
        }else{
            isKeyEnabled = false
        }
    }

    /**
     * Waits two seconds before trying the next auto draw. The handler then checks the switch.
     */
    override fun awardVideoClose() {
        isKeyEnabled = false

        mHander.sendMessageDelayed(Message(),2000)


    }

    /**
     * Bound to the looper of the thread that builds the activity. Every message, whatever its
     * what, starts a draw only if the switch is checked when the message arrives.
     */
    private val mHander = @SuppressLint("HandlerLeak")
    object : Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val autoBtn = findViewById<Switch>(R.id.id_activity_lucky_auto_btn)
            if (autoBtn != null && autoBtn.isChecked){
                mPresenter?.prizewinning()
            }
        }
    }


    /**
     * Inflates the popup once and keeps references to its views, so the show methods and setAdView
     * can change them later.
     */
    private fun initDialog() {

        var layoutView = LayoutInflater.from(this).inflate(R.layout.dialog_lucky_coins,null)

        dialogCoinsView = layoutView.findViewById(R.id.id_dialog_lucky_coins_value)
        dialogCoinsMultipleView = layoutView.findViewById(R.id.id_dialog_lucky_coins_multiple_value)
        dialogCoinsCloseView = layoutView.findViewById(R.id.id_activity_lucky_coins_close)
        dialogCoinsAdTitleView = layoutView.findViewById(R.id.id_activity_lucky_coins_ad_title)
        dialogCoinsAdImgView = layoutView.findViewById(R.id.id_activity_lucky_coins_ad_img)
        dialogCoinsAdLayout = layoutView.findViewById(R.id.id_activity_lucky_coins_ad_layout)
        dialogCoinsAdBtnView = layoutView.findViewById(R.id.id_dialog_lucky_coins_btn)
        dialogCoinsAdBtnDsView = layoutView.findViewById(R.id.id_dialog_lucky_coins_ds_btn)
        dialogCoinsAdLogoView = layoutView.findViewById(R.id.id_activity_lucky_coins_ad_logo)
        dialogCoinsAdClickLayout = layoutView.findViewById(R.id.id_activity_lucky_coins_ad_click_layout)
        dialogCoinsAdBg = layoutView.findViewById(R.id.id_activity_lucky_coins_ad_img_bg)
        dialogCoinsMultipleKey = layoutView.findViewById(R.id.id_dialog_lucky_coins_multiple_key)
        dialogCoinsMultipleThree = layoutView.findViewById(R.id.id_dialog_lucky_coins_multiple_value_three)
        dialogTimeRewardCheck = layoutView.findViewById(R.id.id_dialog_time_reward_check_btn)
        closeDateText = layoutView.findViewById(R.id.id_dialog_date_coins_text)


        // swallows taps on the dialog body
        layoutView.findViewById<RelativeLayout>(R.id.id_dialog_lucky_layout)?.setOnClickListener {

        }


        // Fills the whole window, and clipping is off so the popup can extend past the screen
        // bounds.
        mCoinsDialog = CenterMenuDialog(this,layoutView)
        mCoinsDialog!!.isClippingEnabled = false
        mCoinsDialog!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        mCoinsDialog!!.height = ViewGroup.LayoutParams.MATCH_PARENT

        dialogCoinsCloseView?.setOnClickListener {
            mCoinsDialog?.dismiss()
        }

        // Outside touches do not dismiss the popup, so it closes only through its buttons, an ad
        // click or the card video button.
        mCoinsDialog!!.isOutsideTouchable = false
        // Each dismiss hides and clears the ad area for the next showing, schedules an auto draw
        // two seconds later, and releases the back key.
        mCoinsDialog!!.setOnDismissListener {
            dialogCoinsAdLayout?.visibility = View.GONE
            dialogCoinsAdClickLayout?.visibility = View.GONE
            dialogCoinsAdImgView?.setImageDrawable(null)

            mHander.sendMessageDelayed(Message(),2000)

            isKeyEnabled = false
        }


        // Starts with the close button hidden and the countdown text visible, matching what
        // showDialogDateText expects.
        dialogCoinsCloseView?.visibility = View.GONE
        closeDateText?.visibility = View.VISIBLE

    }

    /**
     * Holds the express ad in the page's bottom ad area. It is destroyed in onDestroy.
     */
    private var mAdView:NativeExpressADView?=null
    /**
     * Holds the express ad in the popup. It is destroyed before replacement and in onDestroy.
     */
    private var mDialogAdView:NativeExpressADView?=null

    /**
     * slotId "283" is the page's bottom ad and "284" is the popup ad. Within each slot, sid 118
     * takes the TTFeedAd path and sid 141 takes the NativeExpressADView path.
     */
    override fun setAdView(newsEntity: NewsEntity?, slotId: String) {
        if (TextUtils.equals("283",slotId)){
            val adLayout = findViewById<RelativeLayout>(R.id.id_activity_lucky_ad_layout)
            adLayout?.visibility = View.VISIBLE
            if (newsEntity != null && newsEntity.sid == 118) {
                initByteDance()
            }else if (newsEntity != null && newsEntity.sid == 141){
                SdkAdUtils.requestLuckAdBottomAd(1,object :OnGdtAdListener{
                    override fun onSuc(nativeExpressADView: List<NativeExpressADView>?) {
                        if (nativeExpressADView != null && nativeExpressADView.size > 0) {
                            mAdView = nativeExpressADView[0]
                            // Clears the container before adding, so repeated replies do not stack
                            // several ads.
                            findViewById<RelativeLayout>(R.id.id_activity_lucky_ad_layout)?.removeAllViews()
                            findViewById<RelativeLayout>(R.id.id_activity_lucky_ad_layout)?.addView(mAdView)
                            mAdView?.render()
                            // The impression is reported after the view is added and render is
                            // called.
                            AdUpload.onAdImpression(newsEntity)
                        }
                    }

                    override fun onError() {

                    }

                    override fun onAdExposure() {

                    }

                    override fun onAdClick() {

                    }

                })
            }
        }else if (TextUtils.equals("284",slotId)){

            if (newsEntity != null && newsEntity.sid == 118) {
                AdDataSupport.getByteDanceLuckyDialogAd(object : AdCallback<TTFeedAd> {
                    override fun onResult(code: Int, result: TTFeedAd?) {

                        if (result != null) {

                            dialogCoinsAdLayout?.visibility = View.VISIBLE
                            dialogCoinsAdClickLayout?.visibility = View.VISIBLE
                            dialogCoinsAdTitleView?.text = result.title
                            if (dialogCoinsAdLogoView != null){
                                Glide.with(AppliContext.get()).load(result.adLogo).into(dialogCoinsAdLogoView!!)
                            }
                            if (dialogCoinsAdImgView != null){
                                // Assumes the ad has at least one image, because an empty
                                // imageList throws here.
                                val ttImage = result.imageList[0]
                                GlideConfig.display(
                                        mActivity,
                                        ttImage.imageUrl,
                                        dialogCoinsAdImgView
                                )
                            }

                            // Each of these views must exist, since casting a null to View fails.
                            // The same list is passed as both the click views and the creative
                            // views.
                            val clickViews: MutableList<View> = ArrayList()
                            clickViews.add(dialogCoinsAdBtnView as View)
                            clickViews.add(dialogCoinsAdTitleView as View)
                            clickViews.add(dialogCoinsAdLogoView as View)
                            clickViews.add(dialogCoinsAdImgView as View)
                            clickViews.add(dialogTimeRewardCheck as View)
                            result!!.registerViewForInteraction(
                                    dialogCoinsAdLayout as ViewGroup,
                                    clickViews,
                                    clickViews,
                                    object : TTNativeAd.AdInteractionListener {
                                        // Any click on the registered ad views closes the popup,
                                        // which also schedules the next auto draw.
                                        override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                                            mCoinsDialog?.dismiss()
                                        }

                                        override fun onAdShow(ad: TTNativeAd?) {
                                            Log.d("AdUpload", "onAdShow")
                                        }

                                        override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                                            mCoinsDialog?.dismiss()
                                        }
                                    })


                        }else{
                            // With no ad, the popup button only dismisses.
                            dialogCoinsAdBtnView?.setOnClickListener {
                                mCoinsDialog?.dismiss()
                            }
                        }
                    }
                })
            }else if (newsEntity != null && newsEntity.sid == 141){
                SdkAdUtils.requestLuckAdDialogAd(1,object :OnGdtAdListener{
                    override fun onSuc(nativeExpressADView: List<NativeExpressADView>?) {

                        if (nativeExpressADView != null && nativeExpressADView.size > 0) {

                            // Releases the previous popup ad before replacing it, because each
                            // popup showing requests a new one.
                            mDialogAdView?.destroy()

                            dialogCoinsAdLayout?.removeAllViews()
                            dialogCoinsAdLayout?.visibility = View.VISIBLE
                            mDialogAdView = nativeExpressADView[0]
                            dialogCoinsAdLayout?.addView(mDialogAdView)

                            mDialogAdView?.render()
                            AdUpload.onAdImpression(newsEntity)

                            dialogCoinsAdBtnView?.setOnClickListener {
                                mCoinsDialog?.dismiss()
                            }

                        }
                    }

                    // On a failed request, the popup button still works as a plain close.
                    override fun onError() {
                        dialogCoinsAdBtnView?.setOnClickListener {
                            mCoinsDialog?.dismiss()
                        }
                    }

                    override fun onAdExposure() {

                    }

                    override fun onAdClick() {

                    }

                })
            }else{
                // An unknown sid or a null entity leaves no ad, and the button only closes the
                // popup.
                dialogCoinsAdBtnView?.setOnClickListener {
                    mCoinsDialog?.dismiss()
                }
            }
        }
    }

    /**
     * Fills the page's bottom ad views from the TTFeedAd and registers them for clicks, with empty
     * click handlers. An empty imageList would throw.
     */
    private fun initByteDance() {
        AdDataSupport.getByteDanceLuckyBottomAd(object : AdCallback<TTFeedAd> {
            override fun onResult(code: Int, result: TTFeedAd?) {
                if (result != null) {
                    findViewById<TextView>(R.id.id_activity_lucky_bottom_ad_title)?.text = result.title
                    Glide.with(AppliContext.get()).load(result.adLogo).into(findViewById<ImageView>(R.id.id_activity_lucky_bottom_ad_logo))
                    val ttImage = result.imageList[0]
                    GlideConfig.display(
                            mActivity,
                            ttImage.imageUrl,
                            findViewById<ImageView>(R.id.id_activity_lucky_bottom_ad_img)
                    )

                    val clickViews: MutableList<View> = ArrayList()
                    clickViews.add(findViewById<TextView>(R.id.id_activity_lucky_bottom_ad_title) as View)
                    clickViews.add(findViewById<ImageView>(R.id.id_activity_lucky_bottom_ad_logo) as View)
                    clickViews.add(findViewById<ImageView>(R.id.id_activity_lucky_bottom_ad_img) as View)
                    result!!.registerViewForInteraction(
                            findViewById<LinearLayout>(R.id.id_activity_lucky_bottom_ad_click_layout),
                            clickViews,
                            clickViews,
                            object : TTNativeAd.AdInteractionListener {
                                override fun onAdClicked(view: View?, ad: TTNativeAd?) {

                                }

                                override fun onAdShow(ad: TTNativeAd?) {
                                    Log.d("AdUpload", "onAdShow")
                                }

                                override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                                }
                            })
                }
            }
        })
    }

    /**
     * Back is swallowed silently while isKeyEnabled is true, and swallowed with a toast during a
     * spin. Otherwise it goes to the default handling. Other keys are never changed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isKeyEnabled){

            }else{
                if (mPresenter != null && mPresenter!!.getIsAnim()){
                    Utils.showToast(AppliContext.get(), "请等待抽奖结果")}
                else{
                    return super.onKeyDown(keyCode, event)
                }
            }

            true
        } else {
            super.onKeyDown(keyCode, event)
        }

    }

    /**
     * Destroys both express ads when the activity is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAdView?.destroy()
        mDialogAdView?.destroy()
    }

}
