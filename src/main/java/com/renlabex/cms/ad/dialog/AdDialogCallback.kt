package com.renlabex.cms.ad.dialog

import android.view.View

/**
 * 广告弹窗自定义监听
 */
interface AdDialogCallback {

    /**关闭逻辑*/
    fun adClose()


    /**控件点击事件*/
    fun onClick(view: View)

    /**控件点击事件  用于关闭弹窗*/
    fun dismissAd(view: View)
}
