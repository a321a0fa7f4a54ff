/*
 * Draws a ring that fills as reading time passes and claims a coin reward when it is full.
 * startTimer advances mProgress once per tick, and on reaching mMaxProgress it calls addCoins. The
 * reply goes to the AdCallback from setAddCoinsListener and may hide the view or change the
 * target. Progress is read from preferences in init and written back in destroyDrawingCache, so
 * the ring resumes where it stopped. changeBg picks the background and ring colour from night mode
 * and the reading theme.
 */
package com.ym.orchard.page.bookshelf.widget.read

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.bookview.ReadBookControl
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.utils.RxTimerUtil
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

/**
 * 阅读进度、返回金币
 */
class ReadProgressView : View {
    private var mPaint: Paint? = null
    private var mRectF: RectF? = null
    private var dp20 = 0
    private var dp3 = 0
    private var dp1 = 0
    private var textColor = 0
    private var mProgress: Int = 0
    private var mMaxProgress: Int = 30 //最大进度
    private var mListener: AdCallback<Int>? = null

    /**
     * Ticks left before the timer stops itself; only resetTime restores it to 45, startTimer does
     * not.
     */
    private var time=45

    val progress: Int
        get() = mProgress

    var maxProgress: Int
        get() = mMaxProgress
        set(value) {
            mMaxProgress = value
        }

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        mRectF = RectF()
        mPaint = Paint()
        dp20 = Utils.dip2px(20f)
        dp3 = Utils.dip2px(3f)
        dp1 = Utils.dip2px(1.5f)
        mPaint?.isAntiAlias = true
        mProgress = SettingPreference.getUserNovelReadProgress()
        changeBg()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        var width = width
        var height = height
        // Draws on a square of the shorter side, so a 100 by 80 view gets an 80 by 80 ring at the
        // top-left.
        width = if (width != height) Math.min(width, height) else width
        height = width
        if (mPaint == null) return
        drawProgress(canvas, width, height)
    }

    private fun drawProgress(canvas: Canvas?, width: Int, height: Int) {
        // Insetting by 1.5dp, half the 3dp stroke width, keeps the stroke, which is centred on the
        // arc, inside the square.
        mRectF?.left=dp1.toFloat()
        mRectF?.top=dp1.toFloat()
        mRectF?.right=(width-dp1).toFloat()
        mRectF?.bottom=(height-dp1).toFloat()
        mPaint?.color=textColor
        mPaint?.style=Paint.Style.STROKE
        mPaint?.strokeWidth=dp3.toFloat()
        // Starts at -90 degrees, the top, and sweeps clockwise using float division: 15 of 30
        // gives 0.5 times 360, a half ring.
        canvas?.drawArc(mRectF!!, -90f, mProgress.toFloat() / mMaxProgress * 360, false, mPaint!!)
    }

    fun changeBg() {
        // Night mode takes precedence over the reading theme; a textDrawableIndex other than 0, 1
        // or 2 keeps the previous background and colour.
        if (SettingPreference.getIsNight()) {
            setBackgroundResource(R.drawable.read_progress_black_bg)
            textColor=AppliContext.get().resources.getColor(R.color.color_dddddd)
        } else {
            if (ReadBookControl.getInstance().textDrawableIndex == 0) {
                setBackgroundResource(R.drawable.read_progress_white_bg)
                textColor=AppliContext.get().resources.getColor(R.color.color_999999)
            } else if (ReadBookControl.getInstance().textDrawableIndex == 1) {
                setBackgroundResource(R.drawable.read_progress_yellow_bg)
                textColor=AppliContext.get().resources.getColor(R.color.color_bb8854)
            } else if (ReadBookControl.getInstance().textDrawableIndex == 2) {
                setBackgroundResource(R.drawable.read_progress_green_bg)
                textColor=AppliContext.get().resources.getColor(R.color.color_94c185)
            }
        }
        postInvalidate()
    }

    fun setProgressNotInUiThread(progress: Int) {
        // Clamps to the maximum so the sweep never passes 360; postInvalidate lets this be called
        // off the UI thread.
        if (progress >= mMaxProgress) mProgress = mMaxProgress else mProgress = progress
        postInvalidate()
    }

    fun resetTime(){
        time=45
    }

    fun startTimer() {
        // Returns early when GONE, the state addCoins sets when the server reports isStop equal to
        // 1.
        if (visibility==View.GONE){
            return
        }
        RxTimerUtil.cancel()
        RxTimerUtil.interval(1000, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                // Each tick adds one to progress and removes one from time. Starting at 20 of 30,
                // the tenth tick reaches 30, cancels the timer and calls addCoins once; otherwise
                // the timer stops after 45 ticks.
                mProgress++
                time--
                if (mProgress >= mMaxProgress) {
                    RxTimerUtil.cancel()
                    addCoins()
                }
                setProgressNotInUiThread(mProgress)
                if (time<=0){
                    RxTimerUtil.cancel()
                }
            }
        })
    }

    fun setAddCoinsListener(mListener: AdCallback<Int>) {
        this.mListener = mListener
    }

    /**
     * The only place progress is saved; init reads this value back into the next instance.
     */
    override fun destroyDrawingCache() {
        //保存阅读进度
        SettingPreference.saveUserNovelReadProgress(mProgress)
        super.destroyDrawingCache()
    }

    private fun addCoins() {
        ApiClient.novelDataApi.addCoins(413, Utils.md5(System.currentTimeMillis().toString()))
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<CoinEntity>() {
                // Result code 0 goes to the listener with the coins granted, or 0 if the entity or
                // its coins are missing.
                override fun onSuccess(entity: CoinEntity?) {
                    //通知阅读页添加金币，0表示成功
                    mListener?.onResult(0, entity?.coins ?: 0)
                    // isStop equal to 1 hides the view, so later startTimer calls return at once;
                    // any other value shows it again.
                    if (entity?.isStop == 1) {
                        visibility = GONE
                    } else {
                        visibility = VISIBLE
                    }
                    // The server's seconds value becomes the new target, falling back to 30;
                    // nothing is redrawn here, so the change shows on the next progress update.
                    mMaxProgress = entity?.seconds ?: 30
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    // Only error code 105 shows the server's message; every failure still reports
                    // result 1 with 0 coins.
                    if (TextUtils.equals("105", code)) {
                        //显示服务端返回的提示
                        Utils.showToast(AppliContext.get(), errorMsg)
                    }
                    //1表示失败
                    mListener?.onResult(1, 0)
                }
            })
    }
}
