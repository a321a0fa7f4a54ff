/*
 * Shows a horizontal strip of category titles above a content container, with one CategoryFragment
 * per tab. Switching tabs hides the current fragment and shows the chosen one. init stores the
 * fragment manager and builds the strip, then initTopButton opens the tab given by the "action"
 * extra. Each title tap calls addFragment with the tab's 1-based index, and mFragment keeps the
 * visible fragment so the next switch can hide it.
 */
package com.ym.orchard.page.bookshelf.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.CategoryTitleListAdapter
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity
import kotlinx.android.synthetic.main.activity_category.*

class CategoryActivity : BaseActivity(),OnRecycleItemClickListener<NovelEntity> {

    // Tab titles: addFragment reads index tag - 1 as the fragment's "tag" argument, so tag 2 gives
    // "男频".
    var list =  mutableListOf<String>()
    var adapter: CategoryTitleListAdapter? = null
    // The fragment currently shown, which the next addFragment call hides; it stays null until the
    // first switch.
    var mFragment: Fragment? = null
    private lateinit var childFragmentManager:FragmentManager

    private val fragmentTag = "fragment"

    // Cached fragments for tags 1 to 4, created lazily in addFragment only when the manager holds
    // no fragment under that tag.
    var mCategoryFragment1: CategoryFragment? = null
    var mCategoryFragment2: CategoryFragment? = null
    var mCategoryFragment3: CategoryFragment? = null
    var mCategoryFragment4: CategoryFragment? = null


    override fun init() {
        childFragmentManager = getSupportFragmentManager()
        initTopButton()
        category_head_back_img.setOnClickListener {
            finish()
        }
    }

    fun initTopButton() {
        // Defaults to 0 when the extra is missing, and addFragment(0) matches no branch, so it
        // returns without showing a fragment.
        val intExtra = intent.getIntExtra("action", 0)
        println("activon:" + intExtra)


        // The titles must be filled before the addFragment call below, which indexes list[tag -
        // 1].
        list.add("精选")
        list.add("男频")
        list.add("女频")

        val linearLayoutManager = LinearLayoutManager(mActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        category_title_bar_listview.layoutManager = linearLayoutManager
        // The activity is passed as the click listener, so title taps arrive in onItemClick.
        adapter = CategoryTitleListAdapter(this, list, this,intExtra)
        category_title_bar_listview.adapter = adapter

        category_title_bar_listview.addItemDecoration(SpaceItemDecoration(this, 20, 0))

        addFragment(intExtra)

    }

    override fun data() {
        super.data()

    }

    override fun onItemClick(view: View, position: Int, data: NovelEntity) {
        when (view.id) {
            // Adapter positions start at 0 and fragment tags at 1, so tapping the first title
            // opens tag 1 ("精选").
            R.id.title_category_item_textview -> {
                addFragment(position + 1)
            }
        }
    }

    fun addFragment(tag: Int) {
        var transaction: FragmentTransaction?
        val fragmentManager = supportFragmentManager
        // Tags are "fragment" plus the index, such as "fragment2". A fragment already registered
        // under that tag is reused instead of the cached fields.
        var fragment: Fragment? = fragmentManager?.findFragmentByTag(fragmentTag+tag)

        if (null == fragment) {
            when (tag) {
                1 -> {
                    if (mCategoryFragment1 == null) {
                        mCategoryFragment1 = CategoryFragment()
                    }
                    fragment = mCategoryFragment1
                }
                2 -> {
                    if (mCategoryFragment2 == null) {
                        mCategoryFragment2 = CategoryFragment()
                    }
                    fragment = mCategoryFragment2
                }
                3 -> {
                    if (mCategoryFragment3 == null) {
                        mCategoryFragment3 = CategoryFragment()
                    }
                    fragment = mCategoryFragment3
                }
                4 -> {
                    if (mCategoryFragment4 == null) {
                        mCategoryFragment4 = CategoryFragment()
                    }
                    fragment = mCategoryFragment4
                }
            }
        }
        if (fragment == null) return
        // Arguments are set again on every switch, and the fragment reads its category from "tag"
        // when it requests data or banners.
        val bundle = Bundle()
        bundle.putString("tag", list[tag - 1])
        fragment!!.setArguments(bundle)
        transaction = supportFragmentManager?.beginTransaction()
        if (!fragment.isAdded()) {
            // The fragment is added only when it is not attached and nothing else holds this tag,
            // so repeated taps never add it twice.
            if (supportFragmentManager?.findFragmentByTag(fragmentTag+tag) == null) {
                transaction?.add(R.id.id_activity_category_fragment_content, fragment, fragmentTag+tag)
            }
        }
        // If the same tab is tapped again, mFragment is this fragment, and show follows hide in
        // one transaction, so it stays visible.
        if (mFragment != null) {
            transaction?.hide(mFragment!!)
        }
        transaction?.show(fragment)
        transaction?.commitAllowingStateLoss()
        // Runs the transaction at once so that isAdded and findFragmentByTag reflect it on the
        // next call.
        supportFragmentManager?.executePendingTransactions()
        mFragment = fragment
    }

    override fun layoutID(): Int {
        return R.layout.activity_category
    }


    // Analytics session tracking, paired with the call in onPause.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this.getApplicationContext())
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this.getApplicationContext())
    }
}
