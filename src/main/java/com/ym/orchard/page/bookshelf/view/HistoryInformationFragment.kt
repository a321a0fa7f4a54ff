/*
 * Lists news items saved in history in a RecyclerView. data() creates the presenter and requests
 * page 1, and the presenter answers through updateNewsList, which replaces the whole list. Tapping
 * a row's delete view removes that item from the list stored in SettingPreference, saves the list
 * back and reloads page 1 so the adapter matches storage. Any other tap opens the video detail
 * page for type 2 or the news page otherwise.
 */
package com.ym.orchard.page.bookshelf.view

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ym.orchard.R
import com.ym.orchard.page.home.adapter.NewsAdapter
import com.ym.orchard.page.home.contract.HistoryInformationContact
import com.ym.orchard.page.home.presenter.HistoryInformationPresenter
import com.ym.orchard.page.home.view.HorizontalDividerItemDecoration
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.utils.SettingPreference

class HistoryInformationFragment : BaseFragment(), HistoryInformationContact.View {

    override fun init(view: View?) {
        initView()
    }

    /**
     * This fragment shares its layout with HistoryNovelFragment, so both look up the same view
     * ids.
     */
    override fun layoutID(): Int {
        return R.layout.fragment_history_novel
    }

    /**
     * The presenter stays null until data() runs. Until then, a delete tap still rewrites storage,
     * but the reload call is skipped through the safe call.
     */
    var presenter: HistoryInformationContact.Presenter? = null

    override fun data() {
        super.data()
        initData()
    }

    private var adapter: NewsAdapter? = null
    fun initView() {
        adapter = NewsAdapter(context, object : OnRecycleItemClickListener<NewsEntity?> {
            override fun onItemClick(view: View, position: Int, data: NewsEntity?) {

                if (R.id.id_layout_news_del == view.id) {
                    var dataList = SettingPreference.getNovelEntityListData()
                    // The adapter position is used as an index into the freshly read stored list,
                    // so the stored order must match the displayed order. The cast throws if that
                    // element is not a NewsEntity.
                    dataList.remove(dataList.get(position) as NewsEntity)
                    SettingPreference.saveNewEntity(dataList)

                    this@HistoryInformationFragment.presenter?.getNewsData(1)
                } else {
                    var dataBean: NewsEntity? = this@HistoryInformationFragment.adapter?.getItem(position)
                    // Type 2 goes to video details. A null item skips both jumps.
                    if (dataBean?.type == 2) {
                        JumpUtils.videoDetailsJump(dataBean)
                    } else if (dataBean != null) {
                        JumpUtils.newsJump(dataBean)
                    }
                }
            }
        })
        // Load-more is turned off, and this fragment only ever requests page 1.
        adapter?.setLoadMore(false)
        requireView().findViewById<RecyclerView>(R.id.id_activity_history_content)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.id_activity_history_content)?.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.id_activity_history_content)?.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .marginResId(R.dimen.sp_12)
                .colorResId(R.color.color_ebebeb)
                .build())
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_activity_history_refresh)?.setColorSchemeResources(R.color.color_00c98d)
        requireView().findViewById<SwipeRefreshLayout>(R.id.id_activity_history_refresh)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh only stops the spinner and does not fetch data again.
                requireView().findViewById<SwipeRefreshLayout>(R.id.id_activity_history_refresh).isRefreshing = false
            }
        })
    }

    fun initData() {
        presenter = HistoryInformationPresenter(context, this)
        presenter?.getNewsData(1)
    }


    /**
     * A non-null result, even an empty one, replaces the adapter contents. Only null hides the
     * refresh layout and the list, and nothing in this class makes them visible again.
     */
    override fun updateNewsList(result: List<NewsEntity>?, isRefresh: Boolean) {
        if (result != null) {
            adapter?.clear()
            adapter?.appendToList(result)
            adapter?.notifyDataSetChanged()
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.id_activity_history_refresh).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.id_activity_history_content).visibility = View.GONE
        }
    }
}
