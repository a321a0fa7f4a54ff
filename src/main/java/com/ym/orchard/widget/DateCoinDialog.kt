/*
 * Shows a check-in result popup over an Activity, pairing a loading panel and a result panel with
 * an advertisement. The caller first calls showDateCoinLoading, which dims the activity and shows
 * the loading panel. It then fills the texts with setDateCoinContent and the ad with
 * setDateCoinAdView, which switches to the result panel. For sid 141 the ad arrives later through
 * the OnGdtAdListener callbacks; for other ads a layout is built right away by image_render_type.
 * Dismissing destroys any loaded express ad view and restores the activity window's alpha and
 * fullscreen flag.
 */
package com.ym.orchard.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.qq.e.ads.nativ.NativeExpressADView
import com.ym.orchard.R
import com.ym.orchard.page.home.view.RecycleImageView
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.utils.OnGdtAdListener
import com.renlabex.cms.utils.SdkAdUtils
import com.renlabex.cms.utils.Utils

/**
 * @desc 签到弹窗
 */
class DateCoinDialog(context: Activity?) : PopupWindow(context), OnGdtAdListener {
    /**
     * Host activity used for inflation, dimming and showing; when null, the dimming and impression
     * reports are skipped, but showDateCoinLoading cannot show the popup.
     */
    private val context: Activity?
    private val mMenuView: View
    private var mDateCoinsLoadLayout //正在签到加载中
            : RelativeLayout? = null
    private var mDateCoinsResultLayout //签到后布局
            : RelativeLayout? = null
    private var mDateCoinsStatus: TextView? = null
    private var mDateCoinsText: TextView? = null
    private var mDateCoinsClose //关闭
            : ImageView? = null
    private var mDateCoinsAd //广告点击
            : TextView? = null
    /**
     * Container whose children are replaced by whichever ad view is built or delivered; sid 118
     * ads also register it as their clickable area.
     */
    private var mDateCoinsAdLayout: FrameLayout? = null

    /**
     * Last non-null ad passed to setDateCoinAdView; onSuc and onAdClick report against it, so it
     * is stored before the asynchronous request starts.
     */
    private var data: NewsEntity? = null

    init {
        val inflater = LayoutInflater.from(context)
        // With a null root, the layout root's own layout_* attributes are not applied, so the
        // popup's size is set explicitly below.
        mMenuView = inflater.inflate(R.layout.dialog_datecoins, null,false)
        this.context = context
        //设置弹窗的View
        this.contentView = mMenuView
        //设置弹窗的宽
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹窗的高
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置弹窗可点击
        this.isFocusable = true
        //实例化一个透明的ColorDrawable
        val dw = ColorDrawable()
        //设置弹窗的背景
        this.setBackgroundDrawable(dw)
        // Combined with isFocusable, this lets touches outside the content reach the popup so it
        // can close on them.
        this.isOutsideTouchable = true
        //触摸事件交给activity处理
        setTouchInterceptor(object : View.OnTouchListener {
            // The activity's result decides whether the popup still handles the event: a true
            // return consumes it before the popup sees it, and a null activity yields false.
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                return context?.onTouchEvent(event) ?: false
            }
        })

        // Binds the panel views and the close and double-reward listeners once, for the life of
        // this popup.
        findView(mMenuView)

        //弹窗消失
        this.setOnDismissListener(PopupWindow.OnDismissListener {
            // Undoes the 0.7 dimming from showDateCoinLoading and clears FLAG_FULLSCREEN on the
            // activity window on every dismissal, whatever closed the popup.
            val activity = context
            var lp: WindowManager.LayoutParams? = null
            lp = activity?.window?.attributes
            lp?.alpha = 1f
            context?.apply {
                window?.attributes = lp
            }
            context?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        })
    }

    /**
     * Stores the listener that the double-reward button calls just before the popup closes.
     */
    fun setOnClickListener(mOnClickListener: View.OnClickListener) {
        this.mOnClickListener = mOnClickListener
    }

    //签到开始加载布局
    fun showDateCoinLoading() {
        // Lowers the whole activity window to 70% alpha; the dismiss listener later resets it to
        // 1.
        val activity = context
        var lp: WindowManager.LayoutParams? = null
        lp = activity?.window?.attributes
        lp?.alpha = 0.7f
        context?.apply {
            window?.attributes = lp //activity透明度
        }
        mDateCoinsLoadLayout?.visibility = View.VISIBLE
        mDateCoinsResultLayout?.visibility = View.GONE
        // Needs a non-null activity here; the cast throws otherwise, even though the lines above
        // tolerate null.
        val window = (context as Activity).window
        showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    //签到成功后设置金币等文案
    fun setDateCoinContent(title: String, desc: String, isFail: Boolean) {
        // On failure the whole message goes into the coin text and the status is cleared; on
        // success the title gets two trailing spaces and desc goes to the status line, e.g. title
        // "+10" and desc "coins" show "+10  " and "coins".
        if (isFail) {
            mDateCoinsText?.text = title + desc
            mDateCoinsStatus?.text = ""
        } else {
            mDateCoinsText?.text = "$title  "
            mDateCoinsStatus?.text = desc
        }
    }

    //签到广告布局设置
    fun setDateCoinAdView(data: NewsEntity?) {
        // Always ends on the result panel, even when data is null or the ad is still loading; a
        // null ad leaves the container and the stored data field unchanged.
        var v: View? = null
        if (null == data) {
            //签到广告为null  设置成点击无效果
            mDateCoinsAd?.setOnClickListener(null)
        } else {
            // For sid 141 no view is built here: an express ad is requested with count 1 and this
            // popup as listener, and onSuc fills the container later.
            this.data = data
            //141:签到弹窗广告
            if (data.sid == 141) {
                //异步获取签到弹窗广告
                SdkAdUtils.requestDateCoinsAd(1, this)
            } else {
                // render type 1 or lower picks the wide single image, 2 the small image, 3 three
                // images and 4 the big image; any other value leaves v null, so the container is
                // just emptied.
                if (data.image_render_type <= 1) {
                    v = setTransverseAdView(data)
                } else if (data.image_render_type == 2) {
                    v = setOneAdView(data)
                } else if (data.image_render_type == 3) {
                    v = setThreeAdView(data)
                }
                else if (data.image_render_type == 4) {
                    v = setBigAdView(data)
                }
                mDateCoinsAdLayout?.removeAllViews()
                v?.let { mDateCoinsAdLayout?.addView(it) }
            }
        }
        mDateCoinsLoadLayout?.visibility = View.GONE
        mDateCoinsResultLayout?.visibility = View.VISIBLE
    }

    //小图视图设置
    fun setOneAdView(data: NewsEntity): View {
        // Builds the small-image layout; it reports one impression as soon as it is built, not
        // when it is first shown.
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.dialog_date_coin_one, null)
        val mOneAdImg = v.findViewById<RecycleImageView>(R.id.id_dialog_datecoins_ad_one_img)//广告图片
        val mOneAdTitle = v.findViewById<TextView>(R.id.id_dialog_datecoins_ad_one_title)//广告标题
        val mDialogDesc = v.findViewById<TextView>(R.id.id_dialog_description)//广告描述
        val adMarkLogo = v.findViewById<ImageView>(R.id.id_dialog_ad_mark_image)//广告logo
        // An empty description hides its view so no blank line is left.
        if (!TextUtils.isEmpty(data.description)) {
            mDialogDesc?.visibility = View.VISIBLE
            mDialogDesc?.text = data.description
        } else {
            mDialogDesc?.visibility = View.GONE
        }

        mOneAdTitle?.text = data.title
            val images = data.images
        // Only the first image URL is used; with no images the view falls back to an empty URL.
        if (images != null && images.size > 0) {
            mOneAdImg?.setLoadImageUrl(images[0], false)
        } else {
            mOneAdImg?.setLoadImageUrl("", false)
        }

        //曝光上报
        if(null!=context){
            // Reported only when an activity is present, and once per call, so rebuilding the view
            // reports again.
            AdUpload.onAdImpression(data)
        }
        //广告标誌图片
        if(!TextUtils.isEmpty(data.adMarkImage)){
            // Memory and disk caches are both skipped, so the mark image is fetched again on each
            // build.
            Glide.with(AppliContext.get())
                .asBitmap()
                .load(data.adMarkImage)
                .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The mark is capped at 14dp tall and the width is divided by the whole
                        // ratio of heights: with 14dp = 42px, a 200x90 bitmap gives 90/42 = 2, so
                        // 100x42; a 120x60 bitmap gives ratio 1 and stays 120 wide at 42 tall.
                        var image_h = Utils.dip2px(14)
                        var image_w = resource.width
                        //高度超过14dp时按整数倍缩小宽度
                        if (resource.height > image_h) {
                            image_w /= resource.height / image_h
                        }
                        else {
                            image_h = resource.height
                        }

                        // The cast expects RelativeLayout params; parameters of another non-null
                        // type would throw ClassCastException inside the image callback.
                        val params = adMarkLogo?.getLayoutParams() as RelativeLayout.LayoutParams?
                        params?.width=image_w
                        params?.height=image_h
                        adMarkLogo?.setLayoutParams(params)
                        adMarkLogo?.visibility = View.VISIBLE
                        adMarkLogo?.setImageBitmap(resource)
                    }
                })
        }else{
            adMarkLogo?.visibility = View.GONE
        }
        isByteDance(data)
        return v
    }

    //大图
    fun setBigAdView(data: NewsEntity): View {
        // Big-image builder: same steps as setOneAdView, with its own layout and the first image
        // only.
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.dialog_date_coin_big_img, null)
        val mBigAdImg =
            v.findViewById<RecycleImageView>(R.id.id_dialog_datecoins_ad_big_img) //广告图片
        val mBigAdTitle = v.findViewById<TextView>(R.id.id_dialog_datecoins_ad_big_title)
        val mDialogDesc = v.findViewById<TextView>(R.id.id_dialog_description) //广告描述
        val adMarkLogo = v.findViewById<ImageView>(R.id.id_dialog_ad_mark_image)
        if (!TextUtils.isEmpty(data.description)) {
            mDialogDesc?.visibility = View.VISIBLE
            mDialogDesc?.text = data.description
        } else {
            mDialogDesc?.visibility = View.GONE
        }

        mBigAdTitle?.text = data.title
        val images = data.images
        if (images != null && images.size > 0) {
            mBigAdImg?.setLoadImageUrl(images[0], false)
        } else {
            mBigAdImg?.setLoadImageUrl("", false)
        }
        //曝光上报
        if(null!=context){
            AdUpload.onAdImpression(data)
        }
        //广告标誌图片
        if(!TextUtils.isEmpty(data.adMarkImage)){
            Glide.with(AppliContext.get())
                .asBitmap()
                .load(data.adMarkImage)
                .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        var image_h = Utils.dip2px(14)
                        var image_w = resource.width
                        //高度超过14dp时按整数倍缩小宽度
                        if (resource.height > image_h) {
                            image_w /= resource.height / image_h
                        }
                        else {
                            image_h = resource.height
                        }

                        // Unlike the small and three-image builders, this layout's mark view is
                        // cast to LinearLayout params, so the cast must match this layout's
                        // parent.
                        val params = adMarkLogo?.getLayoutParams() as LinearLayout.LayoutParams?
                        params?.width=image_w
                        params?.height=image_h
                        adMarkLogo?.setLayoutParams(params)
                        adMarkLogo?.visibility = View.VISIBLE
                        adMarkLogo?.setImageBitmap(resource)
                    }
                })
        }else{
            adMarkLogo?.visibility = View.GONE
        }
        isByteDance(data)
        return v
    }

    //三图视图设置
    fun setThreeAdView(data: NewsEntity): View {
        // Three-image builder: each of the three slots takes the image at its own index.
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.dialog_date_coin_three, null)
        val mThreeAdImgl =
            v.findViewById<RecycleImageView>(R.id.id_dialog_datecoins_ad_three_img_left)//图片1
        val mThreeAdImgC =
            v.findViewById<RecycleImageView>(R.id.id_dialog_datecoins_ad_three_img_center)//图片2
        val mThreeAdImgr =
            v.findViewById<RecycleImageView>(R.id.id_dialog_datecoins_ad_three_img_right)//图片3
        val mThreeAdTitle = v.findViewById<TextView>(R.id.id_dialog_datecoins_three_title)//标题
        val mDialogDesc = v.findViewById<TextView>(R.id.id_dialog_description)//广告描述
        val adMarkLogo = v.findViewById<ImageView>(R.id.id_dialog_ad_mark_image) //广告logo
        if (!TextUtils.isEmpty(data.description)) {
            mDialogDesc?.visibility = View.VISIBLE
            mDialogDesc?.text = data.description
        } else {
            mDialogDesc?.visibility = View.GONE
        }

        mThreeAdTitle?.text = data.title
            val images = data.images
        // Slots fill by index 0, 1, 2; with two URLs the right slot falls back to an empty URL
        // while the first two get images.
        if (images != null && images.size > 0) {
            mThreeAdImgl?.setLoadImageUrl(images[0], false)
        } else {
            mThreeAdImgl?.setLoadImageUrl("", false)
        }
        if (images != null && images.size > 1) {
            mThreeAdImgC?.setLoadImageUrl(images[1], false)
        } else {
            mThreeAdImgC?.setLoadImageUrl("", false)
        }
        if (images != null && images.size > 2) {
            mThreeAdImgr?.setLoadImageUrl(images[2], false)
        } else {
            mThreeAdImgr?.setLoadImageUrl("", false)
        }

        //曝光上报
        if(null!=context){
            AdUpload.onAdImpression(data)
        }
        //广告标誌图片
        if(!TextUtils.isEmpty(data.adMarkImage)){
            Glide.with(AppliContext.get())
                .asBitmap()
                .load(data.adMarkImage)
                .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        var image_h = Utils.dip2px(14)
                        var image_w = resource.width
                        //高度超过14dp时按整数倍缩小宽度
                        if (resource.height > image_h) {
                            image_w /= resource.height / image_h
                        }
                        else {
                            image_h = resource.height
                        }

                        val params = adMarkLogo?.getLayoutParams() as RelativeLayout.LayoutParams?
                        params?.width=image_w
                        params?.height=image_h
                        adMarkLogo?.setLayoutParams(params)
                        adMarkLogo?.visibility = View.VISIBLE
                        adMarkLogo?.setImageBitmap(resource)
                    }
                })
        }else{
            adMarkLogo?.visibility = View.GONE
        }
        isByteDance(data)
        return v
    }

    //横图视图设置
    fun setTransverseAdView(data: NewsEntity): View {
        // Wide-image builder; unlike the other three it has no ad-mark logo, but it still reports
        // an impression and may bind the sid 118 clicks.
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.dialog_date_coin_img, null)
        val mAdImg = v.findViewById<RecycleImageView>(R.id.id_dialog_datecoins_ad_img)//广告图片
        val mAdTitle = v.findViewById<TextView>(R.id.id_dialog_datecoins_ad_title)//广告标题
        val mDialogDesc = v.findViewById<TextView>(R.id.id_dialog_description) //广告描述
        if (!TextUtils.isEmpty(data.description)) {
            mDialogDesc?.visibility = View.VISIBLE
            mDialogDesc?.text = data.description
        } else {
            mDialogDesc?.visibility = View.GONE
        }
        mAdTitle?.text = data.title
            val images = data.images
        if (images != null && images.size > 0) {
            mAdImg?.setLoadImageUrl(images[0], false)
        } else {
            mAdImg?.setLoadImageUrl("", false)
        }
        //曝光上报
        if(null!=context){
            AdUpload.onAdImpression(data)
        }
        isByteDance(data)
        return v
    }

    /**
     * Dismisses first, which also destroys any express ad view and restores the window, before the
     * jump; a null ad only closes the popup.
     */
    fun adJump(data: NewsEntity?) {
        dismiss()
        if (null != data) {
            //广告跳转
            JumpUtils.adJump(data)
        }
    }

    /**
     * All lookups are nullable except the double-reward button, which is dereferenced directly and
     * so must exist in the layout.
     */
    private fun findView(view: View) {
        mDateCoinsLoadLayout = view.findViewById(R.id.id_dialog_datecoins_loading_layout)
        mDateCoinsResultLayout = view.findViewById(R.id.id_dialog_datecoins_result_layout)
        mDateCoinsStatus = view.findViewById(R.id.id_dialog_datecoins_status)
        mDateCoinsText = view.findViewById(R.id.id_dialog_datecoins_coin)
        mDateCoinsClose = view.findViewById(R.id.id_dialog_datecoins_close)
        mDateCoinsAdLayout = view.findViewById(R.id.id_dialog_datecoins_ad_layout)
        // The close icon only dismisses; it does not call mOnClickListener.
        mDateCoinsClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //关闭弹窗
                dismiss()
            }
        })

        //双倍金币按钮
        val doubleBtn = view.findViewById<View>(R.id.id_dialog_time_reward_double_btn)
        // Calls the caller's listener with the button view, then closes the popup, so the listener
        // runs while the popup is still showing.
        doubleBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //回调点击 同时弹窗消失
                mOnClickListener?.onClick(view)
                dismiss()
            }
        })
    }

    //签到广告点击回调接口
    var mOnClickListener: View.OnClickListener? = null

    /**
     * Destroys the express ad before closing; mAdView keeps its reference, so a later dismiss
     * calls destroy on it again.
     */
    override fun dismiss() {
        mAdView?.destroy()
        super.dismiss()
    }

    /**
     * A failed request changes nothing: the result panel stays up with the container as it was.
     */
    override fun onError() {
    }

    /**
     * Express ad delivered by onSuc; kept so dismiss can destroy it.
     */
    var mAdView: NativeExpressADView? = null//广点通签到广告

    //签到广告加载成功回调
    override fun onSuc(expressADView: List<NativeExpressADView>?) {
        // Uses only the first delivered view and replaces the container contents with it; an empty
        // or null list leaves the container untouched.
        if (expressADView != null && expressADView.size > 0) {
            mAdView = expressADView[0]

            mDateCoinsAdLayout?.removeAllViews()
            mDateCoinsAdLayout?.addView(mAdView)
            mAdView?.render()
            //曝光上报
            AdUpload.onAdImpression(data)

            //广点通广告点击关闭
            val close = mMenuView.findViewById<TextView>(R.id.id_dialog_time_reward_check_btn)
            // Once the express ad is in place, the check button's text changes to "关闭".
            close?.text = "关闭"
        }
    }

    //广点通广告点击回调
    override fun onAdClick() {
        // Clicks on the express ad are reported against the stored data field from
        // setDateCoinAdView.
        AdUpload.onAdClick(data)
    }

    //广点通广告曝光回调
    override fun onAdExposure() {
    }

    /**
     * For sid 118 only, it hands clicks on the container and the check button to the ad's feedAd;
     * other sids leave click handling unchanged.
     */
    private fun isByteDance(data: NewsEntity) {
        //头条广告手动绑定点击
        if (data.sid == 118) {
            //关闭父布局的监听
            mDateCoinsAdLayout?.setOnClickListener(null)

            //父view
            val clickViews = ArrayList<View?>()
            if (null != mDateCoinsAdLayout) {
                // Adds the container only when it exists, so the list never holds a missing
                // container.
                clickViews.add(mDateCoinsAdLayout!!)
            }

            //点击广告关闭
            val close = mMenuView.findViewById<View>(R.id.id_dialog_time_reward_check_btn)
            // The check button is added without a null check, unlike the container above.
            clickViews.add(close)

            if (null != mDateCoinsAdLayout) {
                // Registration is skipped without a container; with no feedAd on the entry,
                // nothing is registered.
                data.feedAd?.registerViewForInteraction(
                    mDateCoinsAdLayout as ViewGroup,
                    clickViews, null, object : TTNativeAd.AdInteractionListener {
                        override fun onAdClicked(p0: View?, p1: TTNativeAd?) {
                            // A normal click both dismisses the popup and jumps to the ad target
                            // through adJump.
                            adJump(data)
                        }

                        override fun onAdShow(p0: TTNativeAd?) {
                            // Only logged; the impression for this ad was already reported when
                            // its view was built.
                            Log.d("AdUpload", "onAdShow")
                        }

                        override fun onAdCreativeClick(p0: View?, p1: TTNativeAd?) {
                        }
                    })
            }
        }
    }

}
