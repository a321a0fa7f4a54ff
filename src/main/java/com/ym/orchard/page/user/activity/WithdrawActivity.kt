/*
 * Shows the withdrawal screen as a pager with one accounts tab, closes on the back icon, and pairs
 * analytics session calls in onResume and onPause.
 */
package com.ym.orchard.page.user.activity

import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.renlabex.cms.common.FragmentAdapter
import com.ym.orchard.page.user.fragment.AccountsFragment
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.BaseFragment
import kotlinx.android.synthetic.main.activity_user_tab_layout.*

/**
 * @desc 提现
 */
class WithdrawActivity: BaseActivity() {
    var mViewPagerAdapter: FragmentAdapter? = null

    override fun layoutID(): Int {
        return R.layout.activity_user_tab_layout
    }

    override fun init() {
        // The adapter is attached before its page is added, which is why notifyDataSetChanged runs
        // after setup.
        mViewPagerAdapter = FragmentAdapter(supportFragmentManager)
        user_tab_TabViewPager.adapter = mViewPagerAdapter
        mViewPagerAdapter?.addFrag(AccountsFragment() as BaseFragment,"返利")
        // Tabs are built from the pager's adapter, so this must follow adding the page.
        user_tab_TabLayout.setupWithViewPager(user_tab_TabViewPager)

        mViewPagerAdapter?.notifyDataSetChanged()
        item_user_tab_back_img?.setOnClickListener {
            finish()
        }

        // The record entry currently has no action
        drawing_record?.setOnClickListener {
        }
    }

    override fun onResume() {
        super.onResume()
        // Matched by the pause call below.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
