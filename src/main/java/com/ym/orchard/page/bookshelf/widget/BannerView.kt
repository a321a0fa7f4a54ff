/*
 * Builds one ImageView per ad in a PagerAdapter and loads its first image with Glide. It reports
 * an impression from onPageSelected and rotates pages with a delayed runnable. setBannerData
 * installs a fresh adapter and starts the timer; isVisible cancels any pending tick and, when
 * allowed, posts a new one, and each tick calls isVisible again to chain the next.
 */
package com.ym.orchard.page.bookshelf.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.ym.orchard.utils.NIntentUtils
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.net.model.data.NovelEntity

/**
 * 轮播广告条：每页一条广告（images[0]），可见时每 3 秒翻一页；翻到哪条上报哪条的展示。
 * 点击按 opentype 走：5 深链（打不开就去落地页），6 只上报，其余打开落地页 adurl。
 */
class BannerView(context: Context, appId: String) : RelativeLayout(context) {

    private val mPager = ViewPager(context)
    private var mData: List<NovelEntity> = emptyList()
    private val mNext = Runnable {
        // The page wraps to the start after the last one: with 4 ads, page 3 goes to (3 + 1) % 4 =
        // 0. Calling isVisible(true) then re-posts this runnable.
        mPager.currentItem = (mPager.currentItem + 1) % mData.size
        isVisible(true)
    }

    init {
        addView(mPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                AdUpload.onAdImpression(context, mData[position])
            }
        })
    }

    fun setBannerData(data: List<NovelEntity>?, startIndex: Int) {
        mData = data ?: emptyList()
        mPager.adapter = object : PagerAdapter() {
            override fun getCount() = mData.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = mData[position]
                val image = ImageView(context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(item.images?.firstOrNull()).into(image)
                image.setOnClickListener { onAdClick(item) }
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        if (mData.isEmpty()) return
        // Page 0 is already selected when the adapter is set, so onPageSelected does not fire for
        // it and its impression is sent here. Any other start index fires onPageSelected, which
        // reports it.
        if (startIndex == 0) AdUpload.onAdImpression(context, mData[0]) else mPager.currentItem = startIndex
        isVisible(true)
    }

    /**
     * 可见时轮播，不可见时停下。
     */
    fun isVisible(isVisible: Boolean?) {
        removeCallbacks(mNext)
        // removeCallbacks always runs first, so repeated calls never stack timers. A single ad
        // never rotates, and null counts as not visible.
        if (isVisible == true && mData.size > 1) postDelayed(mNext, 3000)
    }

    private fun onAdClick(item: NovelEntity) {
        AdUpload.onAdClick(item)
        if (item.opentype == 6) return
        if (item.opentype == 5) {
            try {
                // If no activity can open the deep link, startActivity throws. The exception is
                // swallowed and the code falls through to the landing page below.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.deepLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                AdUpload.onDeepLinkSuc(item)
                return
            } catch (e: Exception) {
            }
        }
        // The landing-page helper receives the ad with its url set to adurl.
        item.url = item.adurl
        NIntentUtils.bannerViewIntent(context, item)
    }
}
