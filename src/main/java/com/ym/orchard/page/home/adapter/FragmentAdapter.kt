/*
 * Supplies fragments and optional tab titles to a ViewPager, kept in two lists that share an
 * index.
 */
package com.ym.orchard.page.home.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup
import com.renlabex.cms.common.BaseFragment

class FragmentAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {
    private val mCateInfoBase = ArrayList<BaseFragment>()
    private val mTitleList = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return mCateInfoBase[position] as Fragment
    }

    /**
     * Adds no title; mixing this with the titled overload leaves the title list shorter, and
     * getPageTitle then fails for positions without a title.
     */
    fun addFrag(fragment: BaseFragment) {
        mCateInfoBase.add(fragment)
    }

    fun addFrag(fragment: BaseFragment, title: String) {
        mCateInfoBase.add(fragment)
        mTitleList.add(title)
    }

    /**
     * Fragments and their titles are removed.
     */
    fun clear() {
        // Like any PagerAdapter data change, the pager must be notified after clearing.
        mCateInfoBase.clear()
        mTitleList.clear()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Once any title exists, every position is looked up in mTitleList, so the titles must
        // cover every fragment.
        return if (mTitleList.size > 0) {
            mTitleList[position]
        } else {
            super.getPageTitle(position)
        }
    }

    override fun getCount(): Int {
        return mCateInfoBase.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }
}
