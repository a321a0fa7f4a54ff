/*
 * Shows video channels as a tab strip over a pager of NewsListFragment pages, one page per
 * TabEntity the presenter supplies. The presenter is created in init. Channels are requested from
 * lazyLoad when no tabs exist yet, or when the RxBus topic "update_video_tab_info" emits true.
 * updateChannel then rebuilds the adapter, the pager and the tabs. Tabs use custom views that the
 * selection listener restyles through selectStatus and unSelectStatus. The TabListEntity handed to
 * updateListChannel is kept in data and passed along when the more button opens the channel edit
 * screen.
 */
package com.ym.orchard.page.home.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ym.orchard.R
import com.renlabex.cms.common.FragmentAdapter
import com.ym.orchard.page.home.contract.VideoChannelContract
import com.ym.orchard.page.home.presenter.VideoChannelPresenter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.TabListEntity
import com.renlabex.cms.net.model.data.TabEntity
import com.renlabex.cms.utils.EventUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class VideoChannelFragment : BaseFragment(), VideoChannelContract.View {
    private var mPresenter: VideoChannelContract.Presenter? = null
    private var mFramentAdapter: FragmentAdapter? = null
    private var ids = 0
    private var title:String = ""
    /**
     * Kept so onDestroyView can unregister this same observable from RxBus.
     */
    private var mUpdateTabObservable: Observable<Boolean>? = null

    /**
     * Set by updateListChannel and forwarded by the more button. It stays null until that callback
     * has run.
     */
    var data:TabListEntity? = null
    override fun layoutID(): Int {
        return R.layout.fragment_video_channel
    }

    companion object {
        /**
         * Stores id and title under the keys "id" and "title", which onCreate reads back, so both
         * places must use the same keys.
         */
        fun newInstance(ids:Int, title:String):VideoChannelFragment{
            var fragment = VideoChannelFragment()
            fragment.arguments = Bundle().apply {
                putInt("id", ids)
                putString("title", title)
            }
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the id falls back to 0 and the title to an empty string.
        ids = arguments?.getInt("id") ?: 0
        title = arguments?.getString("title") ?:""

    }

    override fun init(view: View?) {
        mPresenter = VideoChannelPresenter(this)
        mFramentAdapter = FragmentAdapter(childFragmentManager)
        val mTab = requireView().findViewById<TabLayout>(R.id.id_activity_video_tab)
        // Tabs carry custom views from getCustionVIew, so selection changes restyle the text and
        // underline inside those views. A tab without a custom view is skipped.
        mTab?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val mView = tab?.customView
                mView?.apply {
                    val textView: TextView = findViewById(R.id.id_tab_layout_item)
                    val view: View = findViewById(R.id.id_layout_tab_line)
                    unSelectStatus(textView, view)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val mView = tab?.customView
                mView?.apply {
                    val textView: TextView = findViewById(R.id.id_tab_layout_item)
                    val view: View = findViewById(R.id.id_layout_tab_line)
                    selectStatus(textView, view)
                }
            }
        })

        val mTabMore = requireView().findViewById<RelativeLayout>(R.id.id_activity_video_tab_more)
        // Passes whatever data holds at click time, which is null if updateListChannel has not run
        // yet.
        mTabMore?.setOnClickListener {
            JumpUtils.newsTabEditActivityJump(
                "app/v2/novel/news/sVideos/collectChannel",
                data
            )
        }

        mUpdateTabObservable =
            RxBus.get().register("update_video_tab_info", Boolean::class.java)
        // Errors from the tab update bus are ignored
        mUpdateTabObservable?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { flag ->
                    if (flag) {
                       // A true value refetches the channels, which ends in updateChannel
                       // rebuilding every page. False is ignored.
                       mPresenter?.getChannel()
                    }
                }) { }

    }

    override fun data() {
        super.data()
        // Sets the visibility hint after the base class's data step. lazyLoad acts only when both
        // isVisible and isInitial hold.
        userVisibleHint = true
    }

    override fun onDestroyView() {
        // Unregisters the same observable under the same topic, so bus events stop reaching this
        // view after it is destroyed.
        mUpdateTabObservable?.let { RxBus.get().unregister("update_video_tab_info", it) }
        super.onDestroyView()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // An empty tab strip means channels were never loaded, so they are fetched. Otherwise only
        // the page the pager currently shows (page 0 if the pager is missing) is told it is
        // visible.
        if(isVisible && isInitial) {
            val mTab = requireView().findViewById<TabLayout>(R.id.id_activity_video_tab)
            if(mTab.tabCount == 0) {
                mPresenter?.getChannel()
            } else {
                val fragment = mFramentAdapter?.getItem(requireView().findViewById<ViewPager>(R.id.id_activity_video_conetnt)?.currentItem?:0)
                fragment?.userVisibleHint = true
            }
        }
    }

    override fun updateChannel(data: List<TabEntity>) {
        // Old pages and tabs are cleared first, so a refetch replaces the previous channels
        // instead of appending to them.
        mFramentAdapter?.clear()
        val mtab = requireView().findViewById<TabLayout>(R.id.id_activity_video_tab)
        mtab?.removeAllTabs()
        // Each TabEntity becomes one NewsListFragment. A null name or channel is passed as an
        // empty string, and the last argument is 1 for every page.
        data.forEach {
            mFramentAdapter?.let { it2 ->
                it2.addFrag(NewsListFragment.newInstance(it.id.toString(), it.name?:"",it.channel?:"",1))
            }
        }
        val mNewsViewPager = requireView().findViewById<ViewPager>(R.id.id_activity_video_conetnt)
        mNewsViewPager?.adapter = mFramentAdapter
        val mTabLayout = requireView().findViewById<TabLayout>(R.id.id_activity_video_tab)


        // setupWithViewPager recreates the tabs from the adapter, so custom views can only be
        // attached after this call.
        mTabLayout?.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.id_activity_video_conetnt))
        // Tab i gets the title of data[i]. Tab 0 is styled as selected and the rest as unselected,
        // matching the pager's first page.
        for (i in 0 until data.size) {
            val tab: TabLayout.Tab? = requireView().findViewById<TabLayout>(R.id.id_activity_video_tab).getTabAt(i)
            val bean = data[i]
            tab?.customView = getCustionVIew(bean.name?:"", i)
        }
    }

    /**
     * Inflates the tab layout with the application context and no parent. The title text is set
     * before styling.
     */
    private fun getCustionVIew(str: String, i: Int): View {
        val mView: View = LayoutInflater.from(AppliContext.get()).inflate(R.layout.layout_tab, null, false)
        val mTvTitle = mView.findViewById<TextView>(R.id.id_tab_layout_item)
        val mLine = mView.findViewById<View>(R.id.id_layout_tab_line)
        mTvTitle.text = str
        if (i == 0) {
            selectStatus(mTvTitle, mLine)
        } else {
            unSelectStatus(mTvTitle, mLine)
        }
        return mView
    }

    /**
     * Besides the green colour, the visible underline and the bold text, this records a
     * "video_channel" event with the tab's title. The event therefore also fires when
     * getCustionVIew styles tab 0 during a rebuild.
     */
    private fun selectStatus(textView: TextView, mLine: View) {

        textView.setTextColor(AppliContext.get().getResources().getColor(R.color.color_00c98d))
        mLine.visibility = View.VISIBLE
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        EventUtils.onEvent("video_channel", textView.text?.toString() ?: "")
    }

    /**
     * Reverses selectStatus by hiding the underline, greying the text and setting normal weight.
     * It records no event.
     */
    private fun unSelectStatus(textView: TextView, mLine: View) {

        mLine.visibility = View.GONE
        textView.setTextColor(AppliContext.get().getResources().getColor(R.color.color_999999))
        textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    override fun updateListChannel(data: TabListEntity) {
      this.data = data
    }

}
