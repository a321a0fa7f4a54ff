/*
 * Backs a view pager with two parallel lists, fragments and their titles, which addFrag fills in
 * step and clear empties together so each index keeps pointing at a matching pair.
 */
package com.ym.orchard.page.main.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

import com.renlabex.cms.common.BaseFragment

class FragmentPageFragmentAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
    private val mFragmentList = ArrayList<BaseFragment>()
    private val mFragmentTitleList = ArrayList<String>()

    fun clear() {
        mFragmentList.clear()
        mFragmentTitleList.clear()
    }

    fun addFrag(fragment: BaseFragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItemId(position: Int): Long {
        // Ids come from each fragment's hash code, so a new fragment instance at the same position
        // gets a new id.
        return mFragmentList[position].hashCode().toLong()
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getItemPosition(`object`: Any): Int {
        // Reporting every item as POSITION_NONE makes the pager drop and recreate its pages on
        // each data set change, which is what lets clear followed by addFrag take effect.
        return PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }
}
