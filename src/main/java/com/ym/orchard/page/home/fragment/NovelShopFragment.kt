/*
 * Hosts a ViewPager of child fragments under a TabLayout whose tabs use custom views styled as
 * selected or unselected. requestHomeData builds a fixed list of four titles, and updateTabView
 * rebuilds the adapter and tabs from it: the first page comes from intentHomeChildrenFragment and
 * the rest from intentHomeCategoryFragment by title. data and lazyLoad, which onResume also runs,
 * request tabs only while the tab count is zero, so the tabs are built once per view. The listener
 * added in init restyles custom views on selection changes.
 */
package com.ym.orchard.page.home.fragment

import android.graphics.Typeface
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.FragmentAdapter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.net.model.data.TabEntity
import com.renlabex.cms.utils.EventUtils

class NovelShopFragment : BaseFragment() {
    /**
     * Created in init and null until then, so updateTabView and lazyLoad reach it through safe
     * calls.
     */
    private var mFramentAdapter: FragmentAdapter? = null
    var adResult: List<NovelEntity>? = null
    override fun layoutID(): Int {
        return R.layout.fragment_home
    }

    override fun init(view: View?) {
        mFramentAdapter = FragmentAdapter(childFragmentManager)
        initTabLayout()
    }

    /**
     * Added once in init; selection listeners stay attached when updateTabView removes and
     * recreates the tabs.
     */
    private fun initTabLayout() {
        //设置选项卡添加监听
        view?.findViewById<TabLayout>(R.id.id_fragment_home_tab)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs that have no custom view yet are skipped.
                val customView = tab?.customView
                if (customView != null) {
                    val tv = customView.findViewById<TextView>(R.id.id_tab_layout_item)
                    val line = customView.findViewById<View>(R.id.id_layout_tab_line)
                    selectStatus(tv, line)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val customView = tab?.customView
                if (customView != null) {
                    val tv = customView.findViewById<TextView>(R.id.id_tab_layout_item)
                    val line = customView.findViewById<View>(R.id.id_layout_tab_line)
                    unSelectStatus(tv, line)
                }
            }
        })
    }

    fun updateTabView(list: List<TabEntity>) {
        // Clearing the adapter and removing tabs first lets this run again without duplicating
        // pages.
        mFramentAdapter?.clear()
        view?.findViewById<TabLayout>(R.id.id_fragment_home_tab)?.removeAllTabs()
        for (i in 0 until list.size) {
            if (i == 0) {
                // The as BaseFragment casts throw if JumpUtils returns a Fragment of another type.
                mFramentAdapter?.addFrag((JumpUtils.intentHomeChildrenFragment(i) as BaseFragment))
            } else {
                mFramentAdapter?.addFrag((JumpUtils.intentHomeCategoryFragment(list[i].title) as BaseFragment))
            }
        }
        (view?.findViewById<ViewPager>(R.id.id_fragment_home_content) as ViewPager?)?.adapter =
            mFramentAdapter
        (view?.findViewById<TabLayout>(R.id.id_fragment_home_tab) as TabLayout?)?.setupWithViewPager(
            view?.findViewById<ViewPager>(R.id.id_fragment_home_content) as ViewPager?
        )
        // Custom views are set only after setupWithViewPager, because that call removes and
        // recreates every tab from the adapter, dropping any earlier custom view.
        for (i in 0 until list.size) {
            val tabAt = view?.findViewById<TabLayout>(R.id.id_fragment_home_tab)?.getTabAt(i)
            val data = list[i]
            // Tab 0 is built in the selected style, matching the ViewPager's first page.
            tabAt?.customView = getCustionVIew(data.title, i)
        }
    }

    private fun getCustionVIew(str: String?, i: Int): View {
        // Inflated with the application context and no parent, so the root layout params of
        // layout_tab are not applied.
        val inflate = LayoutInflater.from(AppliContext.get())
            .inflate(R.layout.layout_tab, null, false)
        val tv = inflate.findViewById<TextView>(R.id.id_tab_layout_item)
        val line = inflate.findViewById<View>(R.id.id_layout_tab_line)
        tv.text = str
        if (i == 0) {
            selectStatus(tv, line)
        } else {
            unSelectStatus(tv, line)

        }
        return inflate
    }


    /**
     * Besides restyling, it reports non-empty tab text through EventUtils.onClick, so the event
     * also fires when tab 0's custom view is first built, not only on user selection.
     */
    private fun selectStatus(textView: TextView, mLine: View) {
        textView.setTextColor(AppliContext.get().resources.getColor(R.color.color_00c98d))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f) //设置字体大小
        mLine.visibility = View.VISIBLE
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))

        if (!TextUtils.isEmpty(textView.text.toString())) {
            EventUtils.onClick(textView.text.toString())
        }
    }

    /**
     * Reverses selectStatus by hiding the underline and using grey 14sp normal text; it reports no
     * event.
     */
    private fun unSelectStatus(textView: TextView, mLine: View) {
        mLine.visibility = View.GONE
        textView.setTextColor(AppliContext.get().resources.getColor(R.color.color_999999))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f) //设置字体大小
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
    }

    override fun data() {
        super.data()
        // Tabs are requested only when none exist, so repeated data calls do not rebuild the
        // pages.
        if ((view?.findViewById<TabLayout>(R.id.id_fragment_home_tab)?.tabCount ?: 0) <= 0) {
            requestHomeData()
        }
        Log.d("NovelShopFragment", "data")
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Returns early unless the fragment is visible and isInitial is set.
        if (!isVisible || !isInitial) {
            return
        }
        if ((view?.findViewById<TabLayout>(R.id.id_fragment_home_tab)?.tabCount ?: 0) <= 0) {
            requestHomeData()
        }
        if (mFramentAdapter != null) {
            // Sets userVisibleHint true on the adapter's item at the selected tab position, or at
            // position 0 when the tab layout is not found.
            val item: Fragment? = mFramentAdapter?.getItem(view?.findViewById<TabLayout>(R.id.id_fragment_home_tab)?.selectedTabPosition?:0)
            item?.userVisibleHint = true
        }
        Log.d("NovelShopFragment", "lazyLoad")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d("glc", "onHiddenChanged:" + isVisible)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d("glc", "setUserVisibleHint:" + isVisible)
    }

    override fun onResume() {
        super.onResume()
        // Each resume rechecks visibility and marks the selected child page as visible to the user
        // again.
        lazyLoad()
    }


    /**
     * Tab titles are fixed here rather than fetched, and updateTabView runs directly on the
     * calling thread.
     */
    fun requestHomeData() {
        var list = mutableListOf<TabEntity>()
        list.add(TabEntity("推荐"))
        list.add(TabEntity("男频"))
        list.add(TabEntity("女频"))
        list.add(TabEntity("爆品新书"))
        updateTabView(list)
    }

}
