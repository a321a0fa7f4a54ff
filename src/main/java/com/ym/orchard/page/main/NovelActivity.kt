/*
 * Hosts three pages in a swipeable pager with a custom bottom tab bar, and fills a dialog with a
 * fetched feed ad. init creates the dialog, wires each tab to switchFragment, fills the pager
 * adapter and then highlights tab 0. Tab taps only move the pager, and the page-change listener
 * calls updateTabView, so swipes and taps restyle the tabs by the same path. requestByteDance
 * copies an ad result into a NewsEntity and hands it, or null on failure, to showDialogDateCoin.
 */
package com.ym.orchard.page.main

import android.support.v4.view.ViewPager

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.ym.orchard.R
import com.ym.orchard.page.collect.view.CollectFragment
import com.ym.orchard.page.home.fragment.NovelShopFragment
import com.ym.orchard.page.user.activity.MemberCenterFragment
import com.ym.orchard.utils.JumpUtils
import com.ym.orchard.widget.DateCoinDialog
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.FragmentAdapter
import kotlinx.android.synthetic.main.activity_shop.*

class NovelActivity : BaseActivity() {

    // Holds the pages in the order they were added, so positions 0, 1 and 2 match the collect,
    // shop and member tabs.
    private var mAdapter: FragmentAdapter? = null
    // Created once in init and reused for every ad result; it stays null until init runs.
    private var mDateDialog: DateCoinDialog? = null
    override fun init() {
        mDateDialog = DateCoinDialog(this)
        id_fragment_main_collect_layout?.setOnClickListener { switchFragment(0) }
        id_fragment_main_book_shop_layout?.setOnClickListener { switchFragment(1) }
        id_fragment_main_member_layout?.setOnClickListener { switchFragment(2) }
        initFragment()
        // Runs after the adapter is set, so the first page's tab is highlighted even though no
        // page-change event fires on the initial show.
        updateTabView(0)
        id_fragmen_collect_findbook_icon?.setOnClickListener { JumpUtils.intentHeadSearchActivity() }
        id_activity_main_fragment_layout?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // Fires for both swipes and switchFragment calls, which keeps the tab styling in step
            // with the visible page.
            override fun onPageSelected(p0: Int) {
                updateTabView(p0)
            }

        })

        id_activity_shop_back?.setOnClickListener {  finish() }
    }

    private fun initFragment() {
        mAdapter = FragmentAdapter(supportFragmentManager)
        mAdapter?.addFrag(CollectFragment())
        mAdapter?.addFrag(NovelShopFragment())
        mAdapter?.addFrag(MemberCenterFragment())
        id_activity_main_fragment_layout?.adapter = mAdapter
    }

    // Marks the current page (or page 0 if the pager is missing) as visible to the user, after the
    // base class's data step.
    override fun data() {
        super.data()
        var fragment = mAdapter?.getItem(id_activity_main_fragment_layout?.currentItem ?: 0)
        fragment?.userVisibleHint = true
    }

    // Changes only the pager position; the listener registered in init then restyles the tabs.
    fun switchFragment(index : Int) {
        id_activity_main_fragment_layout?.currentItem = index
    }

    override fun layoutID(): Int {
        return R.layout.activity_shop
    }

    // 更新TabLayout 样式
    private fun updateTabView(index : Int) {
        // Any index other than 0 or 1 highlights the member tab, so for example 5 or -1 would also
        // select it.
        when (index) {
            0 ->  {
                id_fragment_main_collect?.setTextColor(resources.getColor(R.color.color_00c98d))
                id_fragment_main_home?.setTextColor(resources.getColor(R.color.color_999999))
                id_fragment_main_member?.setTextColor(resources.getColor(R.color.color_999999))

                id_fragment_main_collect_icon?.setBackgroundResource(R.drawable.novel_collect_select_icon)
                id_fragment_main_book_shop_icon?.setBackgroundResource(R.drawable.novel_book_shop_unselect_icon)
                id_fragment_main_member_icon?.setBackgroundResource(R.drawable.novel_member_unselect_icon)
            }
            1 -> {
                id_fragment_main_home?.setTextColor(resources.getColor(R.color.color_00c98d))
                id_fragment_main_collect?.setTextColor(resources.getColor(R.color.color_999999))
                id_fragment_main_member?.setTextColor(resources.getColor(R.color.color_999999))

                id_fragment_main_collect_icon?.setBackgroundResource(R.drawable.novel_collect_unselect_icon)
                id_fragment_main_book_shop_icon?.setBackgroundResource(R.drawable.novel_book_shop_select_icon)
                id_fragment_main_member_icon?.setBackgroundResource(R.drawable.novel_member_unselect_icon)
            }
            else -> {
                id_fragment_main_member?.setTextColor(resources.getColor(R.color.color_00c98d))
                id_fragment_main_collect?.setTextColor(resources.getColor(R.color.color_999999))
                id_fragment_main_home?.setTextColor(resources.getColor(R.color.color_999999))

                id_fragment_main_collect_icon?.setBackgroundResource(R.drawable.novel_collect_unselect_icon)
                id_fragment_main_book_shop_icon?.setBackgroundResource(R.drawable.novel_book_shop_unselect_icon)
                id_fragment_main_member_icon?.setBackgroundResource(R.drawable.novel_member_select_icon)
            }

        }
    }

    // Passing null leaves it to the dialog to handle the no-ad case.
    fun showDialogDateCoin(data: NewsEntity?) {
        mDateDialog?.setDateCoinAdView(data)
    }


    private fun requestByteDance(data : NewsEntity) {
        // A result counts as success only when code is 0 and the ad is non-null; every other
        // result sends null to the dialog.
        AdDataSupport.requestDateCoinsAd(object : AdCallback<TTFeedAd> {
            override fun onResult(code: Int, feedAd: TTFeedAd?) {
                if (code == 0 && feedAd != null) {
                    data.feedAd = feedAd;
                        // map the ad image mode to the list render type
                        if (feedAd.getImageMode() == 3) {
                            data.image_render_type = 4;
                        } else if (feedAd.getImageMode() == 5) {
                            data.image_render_type = 4;
                        } else if (feedAd.getImageMode() == 2) {
                            data.image_render_type = 2;
                        }else if (feedAd.getImageMode() == 4) {
                            data.image_render_type = 3;
                        }

                        // The ad's description becomes the entity title and the ad's title becomes
                        // adMark.
                        data.title = feedAd.getDescription();
                        data.adMark = feedAd.getTitle();

                        // Creates the list only when absent; an existing list is kept and the new
                        // URLs are appended after its contents.
                        if (data.images == null) {
                            data.images = ArrayList<String>();
                        }
                        // Each check adds one more URL, so at most the first three image URLs are
                        // taken: a four-image ad adds three, a one-image ad adds one.
                        if (feedAd.getImageList()?.size?:0 > 0) {
                            (data.images as MutableList<String>?)?.add(data.feedAd?.imageList!![0].imageUrl);
                        }
                        if (feedAd.getImageList()?.size?:0 > 1) {
                            (data.images as MutableList<String>?)?.add(data.feedAd?.imageList!![1].imageUrl);
                        }
                        if (feedAd.getImageList()?.size?:0 > 2) {
                            (data.images as MutableList<String>?)?.add(data.feedAd?.imageList!![2].imageUrl);
                        }
                        showDialogDateCoin(data)
                } else {
                    showDialogDateCoin(null)
                }
            }
        })
    }

}
