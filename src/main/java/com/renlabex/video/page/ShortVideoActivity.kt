package com.renlabex.video.page

import com.renlabex.cms.common.BaseActivity
import com.renlabex.video.R
import com.renlabex.video.page.fragment.VideoListPlayFragment

/**
 * The full-screen short-video pager, opened from the grid at the tapped video ("position").
 */
class ShortVideoActivity : BaseActivity() {

    override fun layoutID(): Int {
        return R.layout.activity_short_video
    }

    override fun init() {
        // Without a "position" extra, the fragment is given -1.
        supportFragmentManager.beginTransaction()
                .add(R.id.id_activity_short_video_content, VideoListPlayFragment.newInstance(intent.getIntExtra("position", -1)))
                .commit()
    }
}
