/*
 * Hosts a TabLayout linked to a ViewPager whose pages come from a FragmentAdapter on the child
 * fragment manager. init must run first: it creates the presenter and adapter and attaches the
 * adapter to the pager. lazyLoad then asks the presenter for tab data, and setTabView is the View
 * callback paired with that request.
 */
package com.renlabex.video.page.fragment

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View

import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.FragmentAdapter
import com.renlabex.cms.net.model.data.TabEntity
import com.renlabex.video.R
import com.renlabex.video.page.contract.VideoChannelTabContract
import com.renlabex.video.page.presenter.VideoChannelTabPresenter

class VideoChannelTabFragment : BaseFragment(), VideoChannelTabContract.View {

    private var mPresenter: VideoChannelTabContract.Presenter? = null
    private var mAdapter: FragmentAdapter? = null

    override fun layoutID(): Int {
        return R.layout.fragment_video_channel_tab
    }

    override fun init(view: View?) {
        mPresenter = VideoChannelTabPresenter(this)
        mAdapter = FragmentAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.id_fragment_video_channel_content)
                ?.adapter = mAdapter
        requireView().findViewById<TabLayout>(R.id.id_fragment_video_channel_tab)
                ?.setupWithViewPager(requireView().findViewById(R.id.id_fragment_video_channel_content))
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Tabs are requested only while the adapter has no pages, so repeated lazyLoad calls do
        // not fetch again once pages exist; a null adapter, before init, skips the request.
        if (mAdapter != null && mAdapter?.count == 0) {
            mPresenter?.getTabData()
        }
    }

    /**
     * Off the first page, this asks the pager's parent not to intercept touches, so horizontal
     * swipes stay with the pager; on page 0 the parent may still take them. The result is always
     * null, leaving the event's outcome to the caller.
     */
    fun dispatchTouchEvent(ev: MotionEvent?): Boolean? {
        if (requireView().findViewById<ViewPager>(R.id.id_fragment_video_channel_content)?.currentItem != 0) {
            requireView().findViewById<ViewPager>(R.id.id_fragment_video_channel_content)
                    ?.parent?.requestDisallowInterceptTouchEvent(true)
        }
        return null
    }

    override fun setTabView(list: List<TabEntity>) {
    }
}
