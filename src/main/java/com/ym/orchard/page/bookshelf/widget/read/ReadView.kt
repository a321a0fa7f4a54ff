/*
 * A RelativeLayout that inflates the reader layout into itself and hands all work to a ReadManager
 * built around it. Every public setter and the stream of touch events are forwarded unchanged to
 * that manager.
 */
package com.ym.orchard.page.bookshelf.widget.read

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.RelativeLayout

import com.ym.orchard.R
import com.renlabex.cms.net.model.data.NovelCatalogEntity
import com.renlabex.cms.net.model.data.NovelContentEntity

/**
 * 阅读器
 */
class ReadView : RelativeLayout {
    private var mManager: ReadManager? = null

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
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_read, this)
        // Created after inflation, so the layout's children already exist when ReadManager
        // receives this view.
        mManager = ReadManager(context, this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch event goes to the manager first. Its result is ignored, so normal dispatch
        // to the children always follows.
        mManager?.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 设置翻页及点击监听
     */
    fun setOnPageChangeListener(listner: OnPageChangeListener) {
        mManager?.setOnPageChangeListener(listner)
    }


    /**
     * 更新目录数据
     */
    fun setCatalogueData(list: ArrayList<NovelCatalogEntity.Content>) {
        mManager?.setCatalogueData(list)
    }

    /**
     * 设置屏幕亮度
     */
    fun setBrightProgress(progress: Int) {
        mManager?.setBrightProgress(progress)
    }

    /**
     * 设置当前章节索引
     */
    fun setCatalogIndex(index: Int) {
        mManager?.setCatalogIndex(index)
    }

    /**
     * 设置章节内容数据
     */
    fun setContentData(data: NovelContentEntity, isNext: Boolean, isHasAd: Boolean) {
        // isNext and isHasAd pass straight through; what they change is decided by ReadManager.
        mManager?.setContentData(data, isNext, isHasAd)
    }
}
