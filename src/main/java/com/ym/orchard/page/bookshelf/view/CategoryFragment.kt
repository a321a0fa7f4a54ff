/*
 * Shows one category's feed: a banner plus novels grouped under the section titles in mulList,
 * loaded through CategoryPersenter using the category name from the "tag" argument. data() makes
 * the first load, onRefresh reloads from page 1, and a "change" tap asks for a small batch that
 * overwrites items in place. requestType records which of these is pending, so getCategoryDataSuc
 * knows how to apply the result. page advances on each successful load and num sets how many items
 * are requested. Collect taps are queued in positions and redrawn once the presenter reports
 * success.
 */
package com.ym.orchard.page.bookshelf.view

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.View

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.CategoryAdapter
import com.ym.orchard.page.bookshelf.contract.CategoryContract
import com.ym.orchard.page.bookshelf.presenter.CategoryPersenter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.SettingPreference

import java.io.Serializable

class CategoryFragment: BaseFragment(),SwipeRefreshLayout.OnRefreshListener,
        CategoryContract.View, OnRecycleItemClickListener<NovelEntity>{

    var mPresenter: CategoryContract.Presenter? = null
    private var mAdapter: CategoryAdapter? = null
    /**
     * Number of items for the next request: initNum for full loads, rechage for a change batch.
     */
    var num: Int = 0
    var requestType: Int = 0
    /**
     * Adapter position of the tapped change button; replace starts writing at list index
     * startPosition - 1.
     */
    var startPosition: Int = 0
    var page = 1
    /**
     * Twelve section titles handed to the adapter; one title appears twice.
     */
    val mulList = listOf<String>("今日大热", "实时热搜", "高分精选", "全网热门", "重磅推荐", "好评佳作", "全网热门", "人气佳作", "本期主打", "精品好书", "人气热推", "大家都在读")
    var rechage = 4
    /**
     * Four items per section times 12 titles gives 48 items per full load.
     */
    var initNum = rechage * mulList.size

    /**
     * List indices waiting for a collect result; getCollectDeleteDataSuc redraws them and then
     * empties the list.
     */
    var positions= mutableListOf<Int>()

    override fun init(view: View?) {
        mAdapter = CategoryAdapter(this)
        this.view?.findViewById<RecyclerView>(R.id.id_fragment_category_content)?.layoutManager = LinearLayoutManager(mActivity)
        this.view?.findViewById<RecyclerView>(R.id.id_fragment_category_content)?.adapter = mAdapter
        this.view?.findViewById<SwipeRefreshLayout>(R.id.id_fragment_category_refresh)?.setColorSchemeResources(R.color.color_00c98d)
        this.view?.findViewById<SwipeRefreshLayout>(R.id.id_fragment_category_refresh)?.setOnRefreshListener(this)
        mPresenter = CategoryPersenter(this)
        initData()
    }


    fun initData() {
        num = initNum
        mAdapter?.setTitles(mulList)
    }

    override fun data() {
        super.data()
        num = initNum
        page = 1
        // 1 refresh 2 replace 3 init
        requestType = 3
        requestCategoryData(false)
        requestBanner()
    }

    override fun onRefresh() {
        mAdapter?.clear()
        page = 1
        num = initNum
        requestType = 1
        requestCategoryData(true)
        requestBanner()
    }


    fun requestBanner() {
        // Only "男频", "女频" and "爆品新书" map to slot ids. Any other tag, or an empty stored id, skips
        // the banner request.
        val type = arguments?.getString("tag")
        var slotId: String? = ""
        if (type != null) {
            when (type) {
                "男频" -> slotId = SettingPreference.getManSlotId()
                "女频" -> slotId =  SettingPreference.getWomanSlotId()
                "爆品新书" -> {
                    slotId = SettingPreference.getBaoPingSlotId()
                }
            }
        }
        if (!TextUtils.isEmpty(slotId)) {
            mPresenter?.requestBanner(slotId!!)
        }
    }

    override fun setHomeBannerSuc(result: List<NovelEntity>?) {
        mAdapter?.setBannerData(result)
    }

    override fun setHomeBannerFail() {

    }


    override fun getCategoryDataSuc(horList: List<NovelEntity>, verList: List<NovelEntity>, isRefresh: Boolean) {
        // page advances on every successful result, including change batches.
        page ++
        println("getCategoryDataSuc result:" + verList.toString())
        view?.findViewById<SwipeRefreshLayout>(R.id.id_fragment_category_refresh)?.setRefreshing(false)
        // A refresh result replaces the whole list.
        if (isRefresh) {
            mAdapter?.clear()
            mAdapter?.appendToList(verList)
            mAdapter?.notifyDataSetChanged()
        } else {
            when (requestType) {
                2 -> {//替换item
                    replace(verList)
                }
                3 -> {
                    mAdapter?.clear()

                    // size is read after clear, so the notified range starts there and covers the
                    // appended items. Change animations are turned off so the rebind is not
                    // animated.
                    val size = mAdapter?.itemCount ?: 0
                    mAdapter?.appendToList(verList)
                    (view?.findViewById<RecyclerView>(R.id.id_fragment_category_content)?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
                    mAdapter?.notifyItemRangeChanged(size,mAdapter?.list?.size ?: 0)
                }
            }
        }
    }

    override fun getCategoryDataFail() {

    }


    fun replace(list: List<NovelEntity>) {
        // Adapter positions run one ahead of list indices: with startPosition 5 and 4 items, list
        // indices 4 to 7 are replaced and positions 5 to 8 are redrawn.
        var position = startPosition - 1
        for (k in 0 until list.size) {
            mAdapter?.replaceItem(position,list[k])
            position++
        }
        mAdapter?.notifyItemRangeChanged(startPosition, list.size)
    }

    fun requestCategoryData(isRefresh: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.id_fragment_category_refresh)?.isRefreshing = false
        arguments?.let {
            // The "tag" value is cast to a non-null String, so the bundle must contain it. Without
            // arguments the request is skipped.
            val info = it.getString("tag") as String
            println("info:" + info)
            // page and num are sent to the presenter as strings.
            mPresenter?.requestCategoryData(info,page.toString() + "",num.toString() + "", isRefresh)
        }
    }

    override fun onItemClick(view: View, position: Int, data: NovelEntity) {
        if (view.id == R.id.look_more) {
            // Click positions are adapter positions, and position - 1 is the list index, as
            // elsewhere in this class.
            val entity = mAdapter?.getItem(position - 1)
            var intent = Intent()
            intent.setClass(mActivity,CategoryShowListActivity::class.java)
            // Only the entity's first channel is passed on.
            intent.putExtra("channel",entity?.channels?.get(0))
            startActivity(intent)
        } else
        if (view.id == R.id.id_item_details_novel_status) {
            // Requires login. The index is remembered so that item can be redrawn after the
            // presenter answers.
            if (JumpUtils.isLogin(true)) {
                val itemEntity = mAdapter?.getItem(position - 1)
                addCollect(itemEntity?.rowKey)
                positions.add(position - 1)
            }
        } else
        if (view.id == R.id.item_details_content_top_layout) {
            intentActivity(position)
        }else if (view.id == R.id.change_more) {
            // After the first load page is 2, so the first change request asks for page 13 with
            // num 4. Later successes move page to 14, 15 and so on, because any page below 12
            // jumps to 13.
            startPosition = position
            num = rechage
            if (page < mulList.size ) {
                page = mulList.size + 1
            }
            requestType = 2
            requestCategoryData(false)
        }
    }

    fun intentActivity(position: Int) {
        val entity = mAdapter?.getItem(position - 1)
        var intent = Intent()
        intent.setClass(mActivity, DetailsActivity::class.java)
        // The entity goes out under "entity" as a Serializable extra; a null entity is passed as
        // null.
        intent.putExtra("entity", entity as Serializable?)
        startActivity(intent)
    }


    fun addCollect(id: String?) {
        mPresenter?.requestCollectDeleteData(id)
    }

    override fun getCollectBannerSuc(result: List<NovelEntity>?) {

    }

    override fun getCollectBannerFail() {

    }

    /**
     * Every queued index is redrawn whatever the result holds, then the queue is emptied.
     */
    override fun getCollectDeleteDataSuc(result: NovelCollectEntity?) {
        for (k in positions) {
            mAdapter?.refreshItem(k)
        }
        positions.clear()
    }

    override fun getCollectDeleteDataFail() {
    }

    override fun layoutID(): Int {
        return R.layout.fragment_category
    }

    /**
     * Names for the requestType values 1, 2 and 3; the class itself compares against the plain
     * numbers.
     */
    companion object {
        const val REFRESH = 1
        const val CHAGEED = 2
        const val INITDATA = 3

    }
}
