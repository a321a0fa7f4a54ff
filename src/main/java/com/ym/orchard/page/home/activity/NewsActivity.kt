/*
 * Shows a tabbed news reader along with the user's coin balance and reading progress. Feed ads are
 * requested first, and only when the ad callback fires does the presenter fetch the channels and
 * the progress. Each channel becomes one NewsListFragment tab. isPause marks a return from the
 * background, so onResume refreshes the progress and balance only then and not on the first start.
 */
package com.ym.orchard.page.home.activity

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.Html
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.FragmentAdapter
import com.ym.orchard.page.home.contract.NewsContract
import com.ym.orchard.page.home.fragment.NewsListFragment
import com.ym.orchard.page.home.presenter.NewsPresenter
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.model.AwardEntity
import com.renlabex.cms.net.model.TabListEntity
import com.renlabex.cms.net.model.data.TabEntity
import com.renlabex.cms.utils.SettingPreference

import com.ym.orchard.utils.JumpUtils

class NewsActivity : BaseActivity(), NewsContract.View {
    private var mFramentAdapter: FragmentAdapter? = null
    override fun updateListChannel(channelTypeEntity: TabListEntity) {
    }

    private var mPresenter: NewsContract.Presenter? = null
    private var isPause: Boolean = false

    override fun init() {
        mPresenter = NewsPresenter(this)
        mFramentAdapter = FragmentAdapter(supportFragmentManager)
        findViewById<ImageButton>(R.id.id_activity_news_back_img)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        // Falls back to 0 when no user info is stored. onResume rebuilds the same text after the
        // activity comes back.
        var coins = SettingPreference.getUserInfoData()?.availCoins ?:0
        val textView = findViewById<TextView>(R.id.id_activity_news_coins)
        textView?.text = "金币余额：$coins"
        textView?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                // Tapping the balance opens withdrawal only for a logged-in user. Otherwise the
                // tap does nothing.
                if (JumpUtils.isLogin()) {
                    JumpUtils.withdrawJump()
                }
            }
        })
    }

    override fun data() {
        super.data()
        AdDataSupport.loadGdtNewsFeed()
        // The channel and progress requests wait for this callback. They run for any result code
        // it reports, so the page content does not depend on which code comes back.
        AdDataSupport.requestByteDanceNewsFeed(object : AdCallback<Any>{
            override fun onResult(code: Int, result: Any?) {
                mPresenter?.getChannel()
                mPresenter?.getProgress()
            }

        })


    }



    override fun onResume() {
        super.onResume()
        //因为挂起状态设置为true，所有第一次进来不会走这里，防止oncreate与onresume重复掉用
        if (isPause) {
            mPresenter?.getProgress()
            var coins = SettingPreference.getUserInfoData()?.availCoins ?:0
            val textView = findViewById<TextView>(R.id.id_activity_news_coins)
            textView?.text = "金币余额：$coins"
        }
        // Cleared here so that the next onResume refreshes only after another onPause has set it.
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    /**
     * Each channel is added as a tab, and a missing name becomes an empty title. The ViewPager
     * adapter is set and the TabLayout bound only after every tab is added, so the tabs match the
     * full list.
     */
    override fun updateChannel(channelTypeEntity: List<TabEntity>) {
        channelTypeEntity?.forEach {
            mFramentAdapter?.addFrag(NewsListFragment.newInstance(it?.id.toString(), it?.name ?: "", it?.channel ?: "", 0), it?.name ?: "")
        }
        findViewById<ViewPager>(R.id.id_activity_news_conetnt)?.adapter = mFramentAdapter
        findViewById<TabLayout>(R.id.id_activity_news_tab)?.setupWithViewPager(findViewById<ViewPager>(R.id.id_activity_news_conetnt))
    }

    override fun updateProgress(awardEntity: AwardEntity) {

        // The earned count is colored inside the HTML. For example, awardNum 3 and awardLimit 10
        // show 3/10 with the 3 highlighted.
        findViewById<TextView>(R.id.id_activity_news_progress)?.text = Html.fromHtml("每篇文章都有金币，已看 <font color=\"#FF8E34\">"+awardEntity.awardNum+"</font>/"+awardEntity.awardLimit)
    }

    override fun layoutID(): Int {
        return R.layout.activity_new_news
    }
}
