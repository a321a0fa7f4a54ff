/*
 * Shows the browsing-history screen as a two-page ViewPager, with HistoryInformationFragment at
 * index 0 and HistoryNovelFragment at index 1. Tapping either tab layout moves the pager. Every
 * page change, whether from a tap or a swipe, comes back through onPageSelected to restyle the
 * tabs. onResume and onPause report this screen's session to MobclickAgent.
 */
package com.ym.orchard.page.bookshelf.view

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.contract.HistoryContract
import com.ym.orchard.page.bookshelf.presenter.HistoryPresenter
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.FragmentAdapter
import com.renlabex.cms.net.model.data.NovelEntity

class HistoryActivity : BaseActivity(), HistoryContract.View {


    override fun data() {
    }

    override fun before() {
        super.before()

    }

    override fun layoutID(): Int {
        return R.layout.activity_history
    }

    var mPresenter: HistoryContract.Presenter? = null

    override fun init() {
        findViewById<ImageView>(R.id.item_history_back_img).setOnClickListener {
            finish()
        }
        mPresenter = HistoryPresenter(this)
        // The novel tab targets index 1 because initFragment adds the novel fragment second.
        findViewById<RelativeLayout>(R.id.id_activity_history_novel_layout)?.setOnClickListener {
            switchFragment(1)
        }

        findViewById<RelativeLayout>(R.id.id_activity_history_information_layout)?.setOnClickListener {
            switchFragment(0)
        }

        // The pager needs its adapter before any page can be shown. The page-change listener is
        // only attached further down, so the first tab styling for index 0 is applied by hand
        // here.
        initFragment()
        updateTabView(0)

        findViewById<ViewPager>(R.id.id_activity_history_fragment_layout)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                updateTabView(position)
            }
        })
    }


    private var mAdapter: FragmentAdapter? = null

    /**
     * The order of the addFrag calls fixes the page indices (information 0, novel 1).
     * switchFragment, the tab click handlers and updateTabView all depend on that order.
     */
    private fun initFragment() {
        mAdapter = FragmentAdapter(supportFragmentManager)
        mAdapter?.addFrag(HistoryInformationFragment())
        mAdapter?.addFrag(HistoryNovelFragment())
        findViewById<ViewPager>(R.id.id_activity_history_fragment_layout)?.adapter = mAdapter
    }


    override fun getHistoryDataFail() {

    }

    override fun getHistoryDataSuc(result: List<NovelEntity>) {
    }

    override fun getHistoryDeleteFail() {

    }

    override fun getHistoryDeleteSuc() {
    }


    /**
     * This call pairs with the MobclickAgent.onPause call below, so each visible period of the
     * screen is reported once.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(applicationContext)
    }

    /**
     * If the requested page is already current, the pager does not fire onPageSelected again, so
     * the tab styling stays as it was.
     */
    fun switchFragment(position: Int) {
        findViewById<ViewPager>(R.id.id_activity_history_fragment_layout)?.setCurrentItem(position)
    }

    /**
     * Any position other than 1 is treated as the information tab. Both branches set the same 15f
     * size, so only the colour and the underline differ. The selected tab gets color_00c98d and a
     * VISIBLE line, and the other tab gets color_333333 and a GONE line.
     */
    private fun updateTabView(position: Int) {
        if (position == 1) {
            findViewById<TextView>(R.id.id_activity_history_novel)?.textSize = 15f
            findViewById<TextView>(R.id.id_activity_history_novel)?.setTextColor(resources.getColor(R.color.color_00c98d))

            findViewById<TextView>(R.id.id_activity_history_information)?.setTextColor(resources.getColor(R.color.color_333333))
            findViewById<TextView>(R.id.id_activity_history_information)?.textSize = 15f

            findViewById<View>(R.id.id_activity_history_novel_line)?.visibility = View.VISIBLE
            findViewById<View>(R.id.id_activity_history_information_line)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.id_activity_history_information)?.textSize = 15f
            findViewById<TextView>(R.id.id_activity_history_information)?.setTextColor(resources.getColor(R.color.color_00c98d))

            findViewById<TextView>(R.id.id_activity_history_novel)?.setTextColor(resources.getColor(R.color.color_333333))
            findViewById<TextView>(R.id.id_activity_history_novel)?.textSize = 15f

            findViewById<View>(R.id.id_activity_history_novel_line)?.visibility = View.GONE
            findViewById<View>(R.id.id_activity_history_information_line)?.visibility = View.VISIBLE
        }
    }
}
