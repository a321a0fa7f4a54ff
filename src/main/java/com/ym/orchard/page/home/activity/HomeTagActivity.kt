/*
 * Shows the content for one tag. It reads the tag and its tag list from the launching intent, puts
 * the tag in the title bar, and places the fragment built from them in a single container.
 */
package com.ym.orchard.page.home.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.ym.orchard.R
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.BaseActivity

class HomeTagActivity : BaseActivity() {
    private var childFragmentManager: FragmentManager? = null
    override fun init() {
        childFragmentManager = supportFragmentManager
        findViewById<RelativeLayout>(R.id.id_activity_home_tag_back_layout)?.setOnClickListener { finish() }
        var tag = intent.getStringExtra("tag")

        findViewById<TextView>(R.id.home_tag_title)?.text = tag

        var tagList = intent?.getStringArrayListExtra("tagList")

        addFragment(JumpUtils.intentHomeTagFragment(tag,tagList))

    }

    override fun layoutID(): Int  = R.layout.activity_home_tag

    fun addFragment(fragment:Fragment) {
        val transaction = childFragmentManager?.beginTransaction()
        transaction?.replace(R.id.id_home_tag_fragment, fragment)
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved. executePendingTransactions then runs it right away instead of on a later
        // main-thread pass.
        transaction?.commitAllowingStateLoss()
        childFragmentManager?.executePendingTransactions()
    }
}
