/*
 * Holds a ViewPager whose single page is a VideoListPlayFragment, and starts or pauses the shared
 * VideoPlayerViewManager as this fragment's visibility changes. init builds the adapter and adds
 * that page. The visibility hooks then touch playback only while page 0 is current.
 */
package com.renlabex.video.page.fragment

import android.support.v4.view.ViewPager
import android.view.View

import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.FragmentAdapter
import com.renlabex.video.R
import com.renlabex.video.page.play.VideoPlayerViewManager

class VideoFragment : BaseFragment() {

    private var mAdapter: FragmentAdapter? = null
    private lateinit var mVideoListPlayFragment: VideoListPlayFragment

    override fun layoutID(): Int {
        return R.layout.fragment_video
    }

    override fun init(view: View?) {
        initView()
    }

    private fun initView() {
        mAdapter = FragmentAdapter(this.childFragmentManager)
//        content
        requireView().findViewById<ViewPager>(R.id.id_fragment_video_content)
                ?.adapter = mAdapter
//        fragments
        mVideoListPlayFragment = VideoListPlayFragment()
        mAdapter?.addFrag(mVideoListPlayFragment)

        // The page is added after the adapter is already attached, so without this notify the
        // pager would not pick it up.
        mAdapter?.notifyDataSetChanged()
    }

    override fun onInvisible() {
        super.onInvisible()
        if (requireView().findViewById<ViewPager>(R.id.id_fragment_video_content)?.currentItem == 0) {
            VideoPlayerViewManager.pause()
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Playback resumes only when the fragment is visible, already initialised and showing page
        // 0, matching the check onInvisible makes before pausing.
        if (this.isVisible) {
            if (this.isInitial) {
                //当前可见 并且已经初始化
                if (requireView().findViewById<ViewPager>(R.id.id_fragment_video_content)?.currentItem == 0) {
                    VideoPlayerViewManager.start()
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

}
