/*
 * Backs a ViewPager with fragments held in a list, plus an optional parallel list of page titles;
 * the page count comes from the fragment list alone.
 */
package com.renlabex.cms.common

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

class FragmentAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

    private val mCateInfoBase = ArrayList<BaseFragment>()
    private val mTitleList = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return mCateInfoBase[position]
    }

    /**
     * Null fragments are ignored and no title is added, so mixing this overload with the titled
     * one shifts titles against positions.
     */
    fun addFrag(fragment: BaseFragment?) {
        fragment?.let {
            mCateInfoBase.add(fragment)
        }

    }

    fun addFrag(fragment: BaseFragment?, title: String) {
        fragment?.let {
            mCateInfoBase.add(fragment)
            mTitleList.add(title)
        }

    }

    /**
     * Both the fragment list and the title list are cleared.
     */
    fun clear() {
        mCateInfoBase.clear()
        mTitleList.clear()
    }

    /**
     * Titles are used once any exist, and a title matches its page only if every fragment came
     * with one.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if (mTitleList.size > 0) {
            return mTitleList[position]
        }
        return super.getPageTitle(position)
    }

    override fun getCount(): Int {
        return mCateInfoBase.size
    }

    /**
     * The empty body skips the base adapter's detach, so pages stay attached after leaving view.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}


}
