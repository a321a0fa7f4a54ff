/*
 * Builds the slide animations a reading screen uses to show and hide its title bar, bottom menu,
 * catalogue panel and settings panel, all during construction. Each is a TranslateAnimation
 * measured in fractions of the animated view's own size and lasts 200 ms. Subclasses read the
 * public fields to start the animations. They implement two callbacks: one runs when the catalogue
 * finishes sliding in, the other when the settings panel finishes sliding out.
 */
package com.ym.orchard.page.bookshelf.widget.read

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

abstract class AnimationHelper {

    /**
     * 显示标题栏动画
     */
    var showTitleAnim: TranslateAnimation? = null

    /**
     * 隐藏标题栏动画
     */
    var hideTitleAnim: TranslateAnimation? = null

    /**
     * 显示底部菜单动画
     */
    var showOptionAnim: TranslateAnimation? = null

    /**
     * 隐藏底部菜单动画
     */
    var hideOptionAnim: TranslateAnimation? = null

    /**
     * 显示目录界面动画
     */
    var showCatalogueAnim: TranslateAnimation? = null

    /**
     * 隐藏目录界面动画
     */
    var hideCatalogueAnim: TranslateAnimation?=null

    /**
     * 显示设置界面动画
     */
    var showSettingAnim: TranslateAnimation? = null

    /**
     * 隐藏设置界面动画
     */
    var hideSettingAnim: TranslateAnimation? = null

    /**
     * Duration in milliseconds for every animation here. It must stay above the init block: Kotlin
     * runs initializers in declaration order, so if it were placed below, it would still be 0 when
     * initAnim sets the durations.
     */
    private val UI_ANIMATION_DELAY = 200

    /**
     * Runs inside the base constructor. The animation fields are declared above, so their null
     * initializers run first; if they were declared below, those initializers would overwrite what
     * initAnim built.
     */
    init {
        initAnim()
    }

    /**
     * 初始化动画
     */
    private fun initAnim() {
        /*显示底部*/
        showOptionAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )

        //从上边界完全移到了自己的位置
        showTitleAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            -1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )
        // Arguments come as X-from, X-to, Y-from, Y-to pairs. showOptionAnim starts one own height
        // below (Y 1.0) and showTitleAnim one own height above (Y -1.0); both end at 0, the
        // laid-out position.
        showTitleAnim?.duration = UI_ANIMATION_DELAY.toLong()
        showOptionAnim?.duration = UI_ANIMATION_DELAY.toLong()

        //隐藏标题栏
        hideTitleAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            -1.0f
        )
        //隐藏底部
        hideOptionAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f
        )
        // The hide animations mirror the show ones: the title moves from 0 to -1, one full height
        // up out of view, and the bottom menu from 0 to 1, one full height down.
        hideTitleAnim?.duration = UI_ANIMATION_DELAY.toLong()
        hideOptionAnim?.duration = UI_ANIMATION_DELAY.toLong()

        //显示左边栏
        showCatalogueAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            -1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )

        // Slides the catalogue out to the left, from X 0 to -1 of its own width, the reverse of
        // showCatalogueAnim.
        hideCatalogueAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            -1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )
        showCatalogueAnim?.duration = UI_ANIMATION_DELAY.toLong()
        hideCatalogueAnim?.duration = UI_ANIMATION_DELAY.toLong()
        // Only the catalogue's showing animation reports its end; hiding it notifies nothing.
        showCatalogueAnim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                onCatalogueAnimEnd()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        //显示底部
        showSettingAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )
        //隐藏底部
        hideSettingAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f
        )
        // The settings panel uses the same vertical offsets as the bottom menu, but here only the
        // hiding animation notifies the subclass.
        hideSettingAnim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                onSettingAnimEnd()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        showSettingAnim?.duration = UI_ANIMATION_DELAY.toLong()
        hideSettingAnim?.duration = UI_ANIMATION_DELAY.toLong()
    }

    /**
     * Called from the end listener of hideSettingAnim, after the settings panel has slid out.
     */
    abstract fun onSettingAnimEnd()
    /**
     * Called from the end listener of showCatalogueAnim, once the catalogue has slid fully in.
     */
    abstract fun onCatalogueAnimEnd()
}
