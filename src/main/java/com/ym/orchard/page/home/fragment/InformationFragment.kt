/*
 * Hosts a view pager of child fragments under a status-bar-height spacer, plus a coins-task button
 * that posts 3 on the "open_main_page" bus event. The pager is filled lazily: the first time
 * lazyLoad runs while the fragment is initialised and visible, it creates the single
 * VideoChannelFragment page. On later visits it only marks that page visible.
 */
package com.ym.orchard.page.home.fragment

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView

import com.ym.orchard.R
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.FragmentAdapter
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.Utils

class InformationFragment : BaseFragment() {
    private var mAdapter: FragmentAdapter? = null
    override fun layoutID(): Int {
        return R.layout.fragment_information
    }

    override fun init(view: View?) {
        mAdapter = FragmentAdapter(childFragmentManager)

        this.view!!.findViewById<ImageView>(R.id.id_fragment_main_coins_task)?.setOnClickListener {
            RxBus.get().post("open_main_page", 3)
        }
        EventUtils.onInformationTab(1)
        // Sets the spacer's height to the status bar height, then assigns the params back so the
        // view picks up the change.
        this.view!!.findViewById<View>(R.id.id_fragment_information_view)?.layoutParams?.also {
            it.height = Utils.getStatusBarHeight()
            this.view!!.findViewById<View>(R.id.id_fragment_information_view)?.layoutParams = it
        }
    }

    override fun data() {
        super.data()
        setUserVisibleHint(true)

    }

    override fun lazyLoad() {
        super.lazyLoad()
        if (isInitial && isVisible) {
            if (mAdapter?.count == 0) {
                initFragment()
            } else {
                mAdapter?.getItem(0)?.setUserVisibleHint(true)
            }
        }
    }

    private fun initFragment() {

        val channelFragment = VideoChannelFragment()
        mAdapter?.addFrag(channelFragment)
        // The adapter is attached only after its first page has been added.
        view!!.findViewById<ViewPager>(R.id.id_activity_information_fragment_layout)?.adapter = mAdapter

    }
}
