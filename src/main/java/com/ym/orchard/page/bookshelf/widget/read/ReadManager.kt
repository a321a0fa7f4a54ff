/*
 * Drives the reading screen through one ViewPager that holds a flat list of page views, which can
 * span several chapters. mPages and mViews are parallel lists kept in the same order, and the
 * adapter is refilled from mViews after each change. Loading chapters is left to the listener:
 * loadNeighbour asks for the next or previous chapter when the reader lands on the list's last or
 * first page, and setContentData merges the paged result back in. dispatchTouchEvent turns taps
 * into menu and catalogue toggles, the brightness bar reports user changes to the listener, and
 * every page change restarts the progress timer.
 */
package com.ym.orchard.page.bookshelf.widget.read

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.ChapterAdapter
import com.ym.orchard.page.bookshelf.adapter.FragmentAdapter
import com.ym.orchard.utils.NovelPageUtils
import com.ym.orchard.widget.SlidingUpText
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.PageText
import com.renlabex.cms.net.model.data.NovelCatalogEntity
import com.renlabex.cms.net.model.data.NovelContentEntity
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

/**
 * 阅读器引擎（layout_read）：章节内容按 NovelPageUtils 分页放进 ViewPager，翻到最后一页要下一章，
 * 翻回第一页要上一章；点屏幕中间显示或收起标题栏（返回、解锁）和底部菜单（目录、亮度），目录从左边滑出；
 * 每翻一页阅读金币圈接着计时。
 */
class ReadManager(private val context: Context, view: ReadView) : AnimationHelper(),
        OnRecycleItemClickListener<NovelCatalogEntity.Content> {

    private var mListener: OnPageChangeListener? = null
    private val mPager: ViewPager = view.findViewById(R.id.id_layout_read_pager)
    private val mTitle: View = view.findViewById(R.id.id_layout_read_title)
    private val mOption: View = view.findViewById(R.id.id_layout_read_option)
    private val mCatalogue: RecyclerView = view.findViewById(R.id.id_layout_read_catalog_list)
    private val mBright: SeekBar = view.findViewById(R.id.id_layout_read_bright)
    private val mProgress: ReadProgressView = view.findViewById(R.id.id_layout_read_progress)
    private val mCoins: SlidingUpText = view.findViewById(R.id.id_layout_read_coins)
    private val mAdapter = FragmentAdapter()
    private val mChapterAdapter = ChapterAdapter(this)
    /**
     * mPages and mViews must stay index-aligned: every insert or removal touches both lists at the
     * same position.
     */
    private val mPages = ArrayList<PageText>()
    private val mViews = ArrayList<View>()
    private val padding = Utils.dip2px(18)
    /**
     * Movement smaller than this between down and up counts as a tap, not a swipe.
     */
    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var mDownX = 0f
    private var mDownY = 0f

    init {
        mAdapter.isNightMode = SettingPreference.getIsNight()
        mPager.adapter = mAdapter
        mPager.setPageTransformer(false, ContentTransformer())
        mPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Each page turn resets the reading timer and starts it again.
                mProgress.resetTime()
                mProgress.startTimer()
                loadNeighbour(position)
            }
        })
        mCatalogue.layoutManager = LinearLayoutManager(context)
        mCatalogue.adapter = mChapterAdapter
        view.findViewById<View>(R.id.id_layout_read_back).setOnClickListener { mListener?.onClick(it) }
        view.findViewById<View>(R.id.id_layout_read_colect).setOnClickListener { mListener?.onClick(it) }
        view.findViewById<View>(R.id.id_layout_read_catalog_btn).setOnClickListener {
            showMenu(false)
            mCatalogue.visibility = View.VISIBLE
            mCatalogue.startAnimation(showCatalogueAnim)
        }
        mBright.max = 255
        mBright.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) mListener?.onChangeAppBrightness(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        mProgress.setAddCoinsListener(object : AdCallback<Int> {
            override fun onResult(code: Int, coins: Int?) {
                // Code 0 carries a coin count to animate, with null shown as 0. The timer restarts
                // whatever the code.
                if (code == 0) mCoins.startAnim(coins ?: 0)
                mProgress.startTimer()
            }
        })
    }

    /**
     * 停在一章的最后一页就要下一章，停在第一页就要上一章。
     */
    private fun loadNeighbour(position: Int) {
        val page = mPages.getOrNull(position) ?: return
        // On the list's last page this calls onNextPage with the current chapter index, unless
        // that index has reached the larger of the page's chapter count and the catalogue size; at
        // chapter 12 of 12 nothing is asked. On the first page, chapter 5 asks onLastPage for 4,
        // and chapter 1 asks for nothing.
        if (position == mPages.size - 1 && page.chapterIndex < maxOf(page.chapterNum, mChapterAdapter.itemCount)) {
            mListener?.onNextPage(page.chapterIndex)
        } else if (position == 0 && page.chapterIndex > 1) {
            mListener?.onLastPage(page.chapterIndex - 1)
        }
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        mListener = listener
    }

    /**
     * 点一下（没滑动）：目录开着就收起目录；菜单开着且没点在菜单上就收起菜单；否则点在中间三分之一就打开菜单。
     */
    fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returns true only on the ACTION_UP of a tap, so the caller can consume it. Downs, moves
        // and swipes return false.
        if (ev == null) return false
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.x
            mDownY = ev.y
        } else if (ev.action == MotionEvent.ACTION_UP
                && Math.abs(ev.x - mDownX) < mTouchSlop && Math.abs(ev.y - mDownY) < mTouchSlop) {
            if (mCatalogue.visibility == View.VISIBLE) {
                // A tap inside the open catalogue is left alone; only a tap outside it closes the
                // catalogue.
                if (!isOn(mCatalogue, ev)) {
                    mCatalogue.startAnimation(hideCatalogueAnim)
                    mCatalogue.visibility = View.GONE
                }
            } else if (mTitle.visibility == View.VISIBLE) {
                if (!isOn(mTitle, ev) && !isOn(mOption, ev)) showMenu(false)
            } else if (ev.x > mPager.width / 3 && ev.x < mPager.width * 2 / 3) {
                showMenu(true)
            }
            return true
        }
        return false
    }

    private fun isOn(view: View, ev: MotionEvent) = ev.y >= view.top && ev.y <= view.bottom && ev.x >= view.left && ev.x <= view.right

    private fun showMenu(show: Boolean) {
        // Returns early when the menu is already in the wanted state, so the animations are not
        // replayed.
        if ((mTitle.visibility == View.VISIBLE) == show) return
        mTitle.visibility = if (show) View.VISIBLE else View.GONE
        // The option bar always copies the title bar's visibility, so checking mTitle alone tells
        // whether the menu is open.
        mOption.visibility = mTitle.visibility
        mTitle.startAnimation(if (show) showTitleAnim else hideTitleAnim)
        mOption.startAnimation(if (show) showOptionAnim else hideOptionAnim)
    }

    fun setCatalogueData(list: ArrayList<NovelCatalogEntity.Content>) {
        mChapterAdapter.clear()
        mChapterAdapter.appendToList(list)
        mChapterAdapter.notifyDataSetChanged()
    }

    fun setBrightProgress(progress: Int) {
        mBright.progress = progress
    }

    fun setCatalogIndex(index: Int) {
        mChapterAdapter.setSelectIndex(index)
        mChapterAdapter.notifyDataSetChanged()
    }

    /**
     * 目录里点了一章：清空已有的页，从这一章重新读。
     */
    override fun onItemClick(view: View, position: Int, data: NovelCatalogEntity.Content) {
        // A catalogue entry without a chapter index does nothing.
        val chapter = mChapterAdapter.getItem(position).chapterIndex ?: return
        mCatalogue.visibility = View.GONE
        // Every page is dropped before the request, so the chapter that arrives finds an empty
        // list and starts at position 0 in setContentData.
        mPages.clear()
        mViews.clear()
        mAdapter.clearData()
        mAdapter.notifyDataSetChanged()
        // Passes chapter - 1 to onNextPage, the same call loadNeighbour makes with the current
        // chapter's index at the end of a chapter.
        mListener?.onNextPage(chapter - 1)
    }

    /**
     * 一章内容分好页后：已有这一章就原地换掉（如解锁后重新加载），isNext 接在后面，否则放在前面并停在原来那页。
     * 广告页取一条缓存的穿山甲信息流广告，取不到就不要这一页。
     */
    fun setContentData(data: NovelContentEntity, isNext: Boolean, isHasAd: Boolean) {
        // The usable height is the screen height minus the top and bottom padding that each page
        // view gets. Ad pages (type 1) are kept only when a cached ByteDance content ad can be
        // taken; the ad is stored on the page, and without one the page is dropped.
        val pages = NovelPageUtils.create()
                .setHeight(PhoneUtils.getScreenHeight(context) - padding * 2)
                .setIsShowAd(!isHasAd)
                .setData(data)
                .getTotalData()
                .filter { it.type != 1 || AdDataSupport.getByteDanceContentAd()?.also { ad -> it.ad = ad } != null }
        val views = pages.map { pageView(it) }
        val current = mPager.currentItem
        // A chapter's pages are always inserted as one contiguous block, so the first matching
        // index and the count of matches mark the block to replace.
        val old = mPages.indexOfFirst { it.chapterIndex == data.chapterIndex }
        var position = current
        if (old >= 0) {
            val count = mPages.count { it.chapterIndex == data.chapterIndex }
            repeat(count) {
                mPages.removeAt(old)
                mViews.removeAt(old)
            }
            mPages.addAll(old, pages)
            mViews.addAll(old, views)
        } else if (isNext || mPages.isEmpty()) {
            // The first chapter put into an empty list starts at page 0, whatever the pager showed
            // before.
            if (mPages.isEmpty()) position = 0
            mPages.addAll(pages)
            mViews.addAll(views)
        } else {
            mPages.addAll(0, pages)
            mViews.addAll(0, views)
            // Prepending shifts the current page right by the number of new pages. If the reader
            // is on page 0 and a 7-page chapter is put in front, the same page is now at 7.
            position = current + pages.size
        }
        mAdapter.clearData()
        mAdapter.addNextData(mViews)
        mAdapter.notifyDataSetChanged()
        // The index is clamped so a replacement that shortened the list cannot point past its end;
        // false skips the scroll animation.
        mPager.setCurrentItem(Math.min(position, mPages.size - 1), false)
        // Called directly because setCurrentItem fires no onPageSelected when the index does not
        // change. For example, the first chapter loaded into an empty list stays at 0, and this
        // still asks for the previous chapter when chapterIndex > 1.
        loadNeighbour(mPager.currentItem)
    }

    /**
     * 一页的视图：正文页（layout_novel_title_content，章节第一页带章节名）、封面页（书名、作者、封面）或广告页。
     */
    private fun pageView(page: PageText): View {
        // Any type other than 1 (ad) and 2 (cover) is laid out as a text page.
        if (page.type != 1 && page.type != 2) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_novel_title_content, null)
            view.setPadding(padding, padding, padding, padding)
            val title = view.findViewById<TextView>(R.id.id_layout_novel_title_content_chapter_name)
            // Only a chapter's first page (pageIndex 1) shows the 60 dp heading; later pages hide
            // it so their text starts at the top.
            if (page.pageIndex == 1) {
                title.text = page.chapterName
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                title.layoutParams.height = Utils.dip2px(60)
            } else {
                title.visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.id_layout_novel_title_content_content).text = page.content
            return view
        }
        val layout = RelativeLayout(context)
        layout.id = R.id.content
        layout.setPadding(padding, padding, padding, padding)
        if (page.type == 1) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the ad spans the full width and is
            // centred in the page.
            val params = RelativeLayout.LayoutParams(-1, -2)
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            // An ad without a view leaves the page as an empty padded frame.
            page.ad?.adView?.let { layout.addView(it, params) }
        } else {
            val cover = LinearLayout(context)
            cover.orientation = LinearLayout.VERTICAL
            cover.gravity = Gravity.CENTER
            val image = ImageView(context)
            Glide.with(context).load(page.img).into(image)
            cover.addView(image, LinearLayout.LayoutParams(Utils.dip2px(120), Utils.dip2px(160)))
            cover.addView(TextView(context).apply { text = page.bookName; setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f) })
            cover.addView(TextView(context).apply { text = page.author })
            layout.addView(cover, RelativeLayout.LayoutParams(-1, -1))
        }
        return layout
    }

    override fun onSettingAnimEnd() {
    }

    override fun onCatalogueAnimEnd() {
    }
}
