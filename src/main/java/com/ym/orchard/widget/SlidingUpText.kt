/*
 * Shows a "+N" text that drifts up and fades out. Construction inflates the layout, looks up the
 * TextView, builds one reusable AnimatorSet and colors the text for the current theme. startAnim
 * later fills in the number and replays that set. changeBg is public and can be called again after
 * the night mode or reading theme changes.
 */
package com.ym.orchard.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.bookview.ReadBookControl
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.CustomAnimatiorListener
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

/**
 * 显示"+金币数"并上滑渐隐的文本
 */
class SlidingUpText : RelativeLayout {
    private var mTextView: TextView? = null

    /** 动画播放 */
    private var animatorSet: AnimatorSet? = null

    constructor(context: Context?) : super(context){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView()
    }

    /**
     * Order matters here: the TextView must be found before initAnim, because the animators take
     * it as their target when they are created.
     */
    private fun initView(){
        LayoutInflater.from(AppliContext.get()).inflate(R.layout.layout_siliding_up_text,this)
        mTextView = findViewById(R.id.id_layout_sliding_up_text)
        initAnim()
        changeBg()
    }

    fun startAnim(coins: Int) {
        mTextView?.text="+$coins"
        animatorSet?.start()
    }

    private fun initAnim(){
        animatorSet = AnimatorSet()
        // Both animators last 1500 ms with accelerating timing and play together. The text rises
        // 14 dp, converted to pixels by Utils.dip2px, while its alpha goes from 1 to 0.
        val translateAnimator = ObjectAnimator.ofFloat(mTextView, "translationY", 0.0f, -Utils.dip2px(14).toFloat())
        translateAnimator.duration = 1500
        translateAnimator.interpolator = AccelerateInterpolator()
        animatorSet?.play(translateAnimator)

        val alphaAnimator = ObjectAnimator.ofFloat(mTextView, "alpha", 1.0f, 0.0f)
        alphaAnimator.duration = 1500
        alphaAnimator.interpolator = AccelerateInterpolator()
        animatorSet?.play(translateAnimator)?.with(alphaAnimator)
        // The text is made visible when the animation starts and set to GONE when it ends, so it
        // stays hidden between runs.
        animatorSet?.addListener(object : CustomAnimatiorListener() {
            override fun onAnimStart(animation: Animator?) {
                mTextView?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                mTextView?.visibility = View.GONE
            }

        })
    }
    fun changeBg() {
        // Night mode always uses color_dddddd. Otherwise ReadBookControl's text drawable index 0,
        // 1 or 2 picks a color, and any other index leaves the current color unchanged.
        if (SettingPreference.getIsNight()) {
            mTextView?.setTextColor(AppliContext.get().resources.getColor(R.color.color_dddddd))
        } else {
            if (ReadBookControl.getInstance().getTextDrawableIndex() == 0) {
                mTextView?.setTextColor( AppliContext.get().resources.getColor(R.color.color_999999))
            } else if (ReadBookControl.getInstance().getTextDrawableIndex() == 1) {
                mTextView?.setTextColor( AppliContext.get().resources.getColor(R.color.color_bb8854))
            } else if (ReadBookControl.getInstance().getTextDrawableIndex() == 2) {
                mTextView?.setTextColor( AppliContext.get().resources.getColor(R.color.color_94c185))
            }
        }
    }
}
