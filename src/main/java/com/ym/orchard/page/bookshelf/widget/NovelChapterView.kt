/*
 * Shows a chapter catalogue as an overlay that slides in and out with bottom enter and exit
 * animations. setChapterData fills the ChapterAdapter, and showChapter selects a chapter and
 * scrolls to it before making the view visible. Tapping a row opens that chapter in the reader and
 * finishes the host Activity. Hiding takes two steps: setVisibility(GONE) only starts the exit
 * animation, and the animation's end calls setVisibility(3). Only that branch really sets GONE and
 * calls onStatusGone on the registered NovelMenuStatusListener.
 */
package com.ym.orchard.page.bookshelf.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.ChapterAdapter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelCatalogEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.Utils

class NovelChapterView : RelativeLayout, OnRecycleItemClickListener<NovelCatalogEntity.Content> {

    private var mUrl = ""
    private var mCountTitle: TextView? = null
    private var mChapterView: RecyclerView? = null
    private var mNovelMenuLayout: RelativeLayout? = null
    private var mExitAnim: Animation? = null
    private var mEnterAnim: Animation? = null
    private var mAdapter: ChapterAdapter? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var mSortView: TextView? = null
    /**
     * Optional; every listener callback is skipped while it is unset.
     */
    private var listener: NovelMenuStatusListener? = null

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(AppliContext.get()).inflate(R.layout.view_novel_chapter, this)

        // A tap on this root view goes through the overridden setVisibility, so it plays the exit
        // animation instead of hiding at once.
        this.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                this@NovelChapterView.visibility = View.GONE
            }
        })

        mNovelMenuLayout = findViewById(R.id.id_view_novel_chapter_layout)
        mCountTitle = findViewById(R.id.id_view_novel_chapter_count)
        mChapterView = findViewById(R.id.id_view_novel_chapter_list)
        mSortView = findViewById(R.id.id_view_novel_chapter_sort)

        mLinearLayoutManager = LinearLayoutManager(context)
        mAdapter = ChapterAdapter(this)
        mChapterView?.layoutManager = mLinearLayoutManager
        mChapterView?.adapter = mAdapter

        initAnim()
        // Flips reverseLayout and stackFromEnd together on the shared layout manager and swaps the
        // button label to match. The adapter's data is never reordered, only the way it is laid
        // out.
        mSortView?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (mLinearLayoutManager?.reverseLayout == true) {
                    mSortView?.text = "倒序"
                    mLinearLayoutManager?.stackFromEnd = false
                    mLinearLayoutManager?.reverseLayout = false
                } else {
                    mSortView?.text = "正序"
                    mLinearLayoutManager?.stackFromEnd = true
                    mLinearLayoutManager?.reverseLayout = true
                }
            }
        })
    }

    private fun initAnim() {
        mExitAnim = AnimationUtils.loadAnimation(AppliContext.get(), R.anim.anim_bottom_exit)
        mEnterAnim = AnimationUtils.loadAnimation(AppliContext.get(), R.anim.anim_bottom_enter)

        mExitAnim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            // 3 is an internal marker: the exit animation finished, really hide the view
            @SuppressLint("WrongConstant")
            override fun onAnimationEnd(animation: Animation?) {
                // Routing through the overridden setVisibility lets the end of the animation reach
                // the real hide branch instead of starting another exit animation.
                this@NovelChapterView.visibility = 3
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })

    }

    /**
     * Treats index as 1-based: index 5 selects chapter 5 and scrolls to position 4, while 0 or a
     * negative value selects 1 and scrolls to position 0. With no chapters loaded it only shows a
     * toast and leaves visibility unchanged.
     */
    fun showChapter(index: Int) {
        if (mAdapter?.itemCount == 0) {
            Utils.showToast(AppliContext.get(), "章节获取失败")
            return
        }

        if (index > 0) {
            mAdapter?.setSelectIndex(index)
            mLinearLayoutManager?.scrollToPosition(index - 1)
        } else {
            mAdapter?.setSelectIndex(1)
            mLinearLayoutManager?.scrollToPosition(0)
        }
        visibility = View.VISIBLE
    }


    /**
     * While the adapter is empty, every visibility change, hiding included, is refused with a
     * toast. Otherwise GONE is deferred to the exit animation, and 3 performs the real hide and
     * notifies the listener. Any other value is applied at once and plays the enter animation on
     * the menu layout.
     */
    override fun setVisibility(visibility: Int) {
        if (mAdapter?.itemCount == 0) {
            Utils.showToast(AppliContext.get(), "章节获取失败")
            return
        }
        if (visibility == View.GONE) {
            mNovelMenuLayout?.startAnimation(mExitAnim)
        } else if (visibility == 3) {
            super.setVisibility(View.GONE)
            listener?.onStatusGone()
        } else {
            super.setVisibility(visibility)
            mNovelMenuLayout?.startAnimation(mEnterAnim)
        }
    }


    fun setNovelMenuStatusListener(listener: NovelMenuStatusListener) {
        this.listener = listener
    }

    interface NovelMenuStatusListener {
        fun onChangeIndex(index: Int)
        fun onStatusGone()
    }


    /**
     * Replaces the list as a whole and builds the count label from list.size. Call it before
     * showChapter, which refuses to open while the adapter is empty.
     */
    fun setChapterData(list: ArrayList<NovelCatalogEntity.Content>, url: String) {
        mUrl = url
        mCountTitle?.text = "共" + list.size + "章"
        mAdapter?.clear()
        mAdapter?.appendToList(list)
        mAdapter?.notifyDataSetChanged()
    }


    /**
     * Looks the row up through the adapter by position and falls back to chapter 1 when
     * chapterIndex is null. The listener learns the new index before the reader is opened.
     */
    override fun onItemClick(view: View, position: Int, data: NovelCatalogEntity.Content) {
        val item = mAdapter?.getItem(position)
        val index = item?.chapterIndex ?: 1
        mAdapter?.setSelectIndex(index)
        mAdapter?.notifyDataSetChanged()
        listener?.onChangeIndex(index)

        item?.let {
            val entity = NovelEntity()
            // A null bookId becomes an empty row key, a null isCollected becomes 0, and a null
            // chapterIndex becomes "1".
            entity.rowKey = it.bookId ?: ""
            entity.isCollected = it.isCollected ?: 0
            entity.chapterIndex = it.chapterIndex?.toString() ?: "1"
            JumpUtils.jumpReadBook(entity)

            // Starts the exit animation, then finishes the host Activity when the context is one,
            // so this screen closes after the reader is launched.
            visibility = View.GONE
            if (context is Activity) {
                (context as Activity).finish()
            }
        }

    }


}
