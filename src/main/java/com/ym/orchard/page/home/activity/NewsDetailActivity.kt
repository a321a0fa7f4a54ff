/*
 * A news detail screen that loads an article URL from the launching Intent into a WebView, lists
 * related news underneath, and shows a reading-coins progress widget. init runs initData, initView
 * and initListener in that order, then subscribes to an RxBus channel so a NewsEntity posted there
 * reloads the web view with its intent's "url" and resets the list and app bar. data() hands the
 * URL to the presenter and loads it. Each finished page asks the presenter for news with 1, and
 * scrolling to the list's last item asks with 3; results come back through updateNewsList. The
 * presenter drives progress visibility, progress values and coin rewards through the View
 * callbacks, and onDestroy undoes the RxBus registration made in init.
 */
package com.ym.orchard.page.home.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.bumptech.glide.Glide
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.home.adapter.NewsAdapter
import com.ym.orchard.page.home.contract.NewsDetailsContract
import com.ym.orchard.page.home.presenter.NewsDetailPresenter
import com.ym.orchard.page.home.view.BrowserWebView
import com.ym.orchard.page.home.view.HorizontalDividerItemDecoration
import com.ym.orchard.page.welfare.fragment.JavaInterface
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.contract.NetConfig
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_news_detail.*

class NewsDetailActivity : BaseActivity(), NewsDetailsContract.View, BrowserWebView.OnWebPageListener,
		View.OnClickListener {
	private val isHasGuide: Boolean = false
	private var mPresenter: NewsDetailsContract.Presenter? = null
	private var url: String? = null
	private var title: String? = null
	private var images: String? = null
	private var tabid: String? = null
	private var adapter: NewsAdapter? = null
	// Kept so onDestroy can unregister the same stream under STR; onDestroy dereferences it with
	// !!, so it must be set before the activity is destroyed.
	private var mOpenPageObservable: Observable<NewsEntity>? = null
	// Intent "shareUrl", or url when that extra is empty; setShareAddCoinsTips picks between this
	// and url for shareUrl.
	private var share_url: String? = null
	private var shareUrl: String? = null
	private var isShowTitle: Int = 0
	private var icon: String? = null
	// pk followed by the current time in milliseconds, built in initData.
	private var session_id: String = ""
	// Intent "pk", or the md5 of url when that extra is missing or empty.
	private var pk = ""
	private var mNewsJavaScriptInterface: NewsJavaScriptInterface? = null

	override fun layoutID(): Int {
		return R.layout.activity_news_detail
	}

	override fun init() {
		initData()
		initView()
		initListener()
		mOpenPageObservable = RxBus.get().register(STR, NewsEntity::class.java)
		// Pushed entities are handled on the main thread; the error consumer ignores failures.
		mOpenPageObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
				Consumer { neworkNews: NewsEntity? ->
					showLoading()
					id_activity_news_details_web?.loadUrl(
							neworkNews?.intent?.getStringExtra("url"))
					id_activity_news_details_list_view?.stopScroll()
					(id_activity_news_details_list_view?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
							0, 0)
					app_bar_layout?.setExpanded(true)
				}, Consumer<Throwable> { })
	}

	override fun data() {
		super.data()
		// The loading view shown here stays up until updateNewsList calls hideLoading.
		mPresenter?.subscribe(url)
		id_activity_news_details_web?.loadUrl(url)
		showLoading()
	}

	private fun initData() {
		url = intent.getStringExtra("url")
		title = intent.getStringExtra("title")
		images = intent.getStringExtra("images")
		tabid = intent.getStringExtra("tabid")
		share_url = intent.getStringExtra("shareUrl")
		pk = intent.getStringExtra("pk") ?: ""
		if (TextUtils.isEmpty(pk)) pk = Utils.md5(url) ?: ""
		// finish() does not return from this method, so the rest of initData still runs.
		if (TextUtils.isEmpty(url)) {
			finish()
		}
		session_id = pk + System.currentTimeMillis()
		if (TextUtils.isEmpty(share_url)) {
			share_url = url
		}
		shareUrl = url
		// Example: "a.jpg,b.jpg," splits to ["a.jpg","b.jpg",""], the trailing empty entry is
		// dropped, and icon becomes "a.jpg"; null or "" yields an empty list, so icon and images
		// both become "".
		val imageArr = images?.split(",")?.dropLastWhile { it.isEmpty() } ?: emptyList()
		if (!TextUtils.isEmpty(images) && imageArr.isNotEmpty()) {
			icon = imageArr[0]
		} else {
			icon = ""
			images = ""
		}
		if (TextUtils.isEmpty(url)) finish()
		mPresenter = NewsDetailPresenter(this, this, url, title, tabid, images)
		SettingPreference.setNewReadTime()
	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.id_activity_news_details_ad_bottom_img -> mPresenter?.clickBottomAd(this@NewsDetailActivity)
		}
	}

	private fun initView() {
		id_activity_news_details_toolbar?.title = ""
		setSupportActionBar(id_activity_news_details_toolbar)

		id_activity_web_back_layout?.setOnClickListener { backOrClose() }
		id_activity_news_details_close?.setOnClickListener { finish() }
		// Restores the value saved in onStop by saveUserReadProgress.
		id_activity_news_details_progress?.setProgress(SettingPreference.getUserReadProgress())
		// Stores today's date only when the saved date differs, so this write happens at most once
		// per day.
		if (!TextUtils.equals(Utils.getNowDate(), SettingPreference.getNewsShareTipsDate())) {
			SettingPreference.setNewsShareTipsDate(this@NewsDetailActivity, Utils.getNowDate())
		}
		adapter = NewsAdapter(this, object : OnRecycleItemClickListener<NewsEntity?> {
			override fun onItemClick(view: View, position: Int, data: NewsEntity?) {
				when (view.id) {
					R.id.id_layout_news_del -> {
						val newsListLen = adapter?.list?.size ?: 0
						// Deletion is refused while 2 or fewer items remain; with 3 items one may
						// be removed, leaving 2.
						if (newsListLen <= 2) {
							Utils.showToast(AppliContext.get(), "在删就没有啦")
							return
						}
						if (position >= 0 && position < (adapter?.list?.size ?: 0)) {
							val entity = adapter?.list?.get(position)
							// Type 2 is handled as a video here and in the item-click branch
							// below.
							if (entity?.type == 2) {
								EventUtils.onEvent("video_dislike")
							} else {
								EventUtils.onEvent("news_dislike")
							}
							Log.d("shanchud", "删除的内容：" + entity?.title)
							adapter?.list?.removeAt(position)
							adapter?.notifyItemRemoved(position)
							val totalNewsList = adapter?.list
							// Rebinds items from position to the end so their shown positions stay
							// correct; example: with 5 items, removing index 4 leaves size 4 ==
							// position and skips it, while removing index 1 rebinds range (1, 3).
							if (adapter == null || totalNewsList == null || position != totalNewsList.size) {
								//如果移除的是最后一个，忽略
								adapter?.notifyItemRangeChanged(position, (adapter?.list?.size
										?: 0) - position)
							}

							if (adapter != null) adapter?.list?.size
						}
					}
					else -> {
						// Any click other than delete marks the entry with detailsType 1, opens
						// video details for type 2, and otherwise loads its URL into this same web
						// view.
						val news = adapter!!.getItem(position)
						news.detailsType = 1
						if (news.type == 2) {
							JumpUtils.videoDetailsJump(news)
						} else {
							id_activity_news_details_web?.loadUrl(news?.url)
						}
					}
				}
			}
		})
		id_activity_news_details_list_view?.layoutManager = LinearLayoutManager(this@NewsDetailActivity)
		id_activity_news_details_list_view?.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).marginResId(
				R.dimen.sp_12).colorResId(R.color.color_ebebeb).build())
		id_activity_news_details_list_view?.adapter = this.adapter
	}

	private fun initListener() {
		id_activity_news_details_ad_bottom_img?.setOnClickListener(this)
		id_activity_news_details_web?.setOnWebPageListener(this)

		mNewsJavaScriptInterface = NewsJavaScriptInterface(this@NewsDetailActivity, id_activity_news_details_web)
		// Exposes the interface to page scripts under the name "novel".
		id_activity_news_details_web?.addJavascriptInterface(mNewsJavaScriptInterface, "novel")

		id_activity_news_details_progress_layout.setOnClickListener { this@NewsDetailActivity.clickReadProgress() }

		// Each touch while the progress layout is visible reports the current progress to the
		// presenter; returning false leaves the touch unconsumed.
		coordinatorLayout?.setOnTouchListener { _, _ ->
			if (id_activity_news_details_progress_layout != null && id_activity_news_details_progress_layout.visibility == View.VISIBLE) {
				if (mPresenter != null) {
					mPresenter?.addProgress(id_activity_news_details_progress?.progress ?: 0)
				}
			}
			false
		}

		id_activity_news_details_list_view?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
			}

			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)
				// Takes the last attached child and leaves when there is none.
				val bottomView = recyclerView.layoutManager!!.getChildAt(
						recyclerView.layoutManager!!.childCount - 1) ?: return
				val viewBottom = bottomView.bottom
				val recyclerViewBottom = recyclerView.bottom - recyclerView.paddingBottom
				val adapterPosition = recyclerView.layoutManager!!.getPosition(bottomView)
				// Only when that child's bottom meets the padded bottom edge and it is the
				// adapter's last item does the list ask for more news, and never while the list is
				// empty.
				if (viewBottom == recyclerViewBottom && adapterPosition == recyclerView.layoutManager!!.itemCount - 1) {
					if (mPresenter != null) {
						if (adapter?.list != null) {
							if (adapter?.list?.size == 0) {
								return
							}
							mPresenter?.getNewsData(3)
						}
					}
				}
			}
		})
		id_activity_news_details_backhome_icon?.setOnClickListener { finish() }
		id_activity_news_details_stick_icon?.setOnClickListener { id_activity_news_details_web?.scrollTo(0, 0) }
	}

	fun showLoading() {
		scrollableLayout?.visibility = View.GONE
		id_activity_news_details_load_img?.visibility = View.VISIBLE
		Glide.with(AppliContext.get()).load(R.drawable.content_load).into(id_activity_news_details_load_img)
	}

	fun hideLoading() {
		scrollableLayout?.visibility = View.VISIBLE
		id_activity_news_details_load_img?.visibility = View.GONE
		// Loads resource 0 into the image view in place of the loading animation shown by
		// showLoading.
		Glide.with(AppliContext.get()).asGif().load(0).into(id_activity_news_details_load_img)
	}

	private fun backOrClose() {
		// Closes when the current history entry's original URL equals the starting url, or when
		// the history or its current item is missing; otherwise steps back one page.
		val webBackForwardList = id_activity_news_details_web?.copyBackForwardList()
		if (webBackForwardList != null && webBackForwardList.size != 0) {
			val item = webBackForwardList.getItemAtIndex(webBackForwardList.currentIndex)
			if (item != null) {
				if (TextUtils.equals(item.originalUrl, url)) {
					finish()
				} else {
					id_activity_news_details_web?.goBack()
				}
			} else {
				finish()
			}

		} else {
			finish()
		}

	}

	/**
	 * 设置阅读金币进度控件的显示状态
	 *
	 * @param status 1:显示（含提示）,2：显示,4：隐藏,其他：隐藏并显示底部广告
	 */
	override fun setVisibleProgress(status: Int) {
		// Status 1 shows the tip only until isReadCoins is set, which addCoinsSuc does on the
		// first reward.
		if (status == 1) {
			id_activity_news_details_progress_layout?.visibility = View.VISIBLE
			id_activity_news_details_progress?.visibility = View.VISIBLE
			id_activity_news_details_ad_bottom_img?.visibility = View.GONE
			if (SettingPreference.isReadCoins()) {
				id_activity_news_details_progress_tips?.visibility = View.GONE
			} else {
				id_activity_news_details_progress_tips?.visibility = View.VISIBLE
			}
		} else if (status == 2) {
			id_activity_news_details_ad_bottom_img?.visibility = View.GONE
			id_activity_news_details_progress?.visibility = View.VISIBLE
			id_activity_news_details_progress_layout?.visibility = View.VISIBLE
		} else if (status == 4) {
			id_activity_news_details_ad_bottom_img?.visibility = View.GONE
			id_activity_news_details_progress_layout?.visibility = View.INVISIBLE
			id_activity_news_details_progress?.visibility = View.INVISIBLE
		} else {
			id_activity_news_details_ad_bottom_img?.visibility = View.VISIBLE
			id_activity_news_details_progress_layout?.visibility = View.INVISIBLE
			id_activity_news_details_progress?.visibility = View.INVISIBLE
			id_activity_news_details_progress_tips?.visibility = View.GONE
		}
	}

	override fun setWebTitle(title: String) {
	}

	override fun setWebUrl(url: String) {
	}

	override fun updateProgress(progress: Int) {
		// Hands the presenter's value to the progress view.
		id_activity_news_details_progress?.setProgressNotInUiThread(progress)
	}

	override fun onDestroy() {
		super.onDestroy()
		// Must use the same STR key and observable that init registered.
		RxBus.get().unregister(STR, mOpenPageObservable!!)
		mPresenter?.unsubscribe()
	}

	override fun onStop() {
		try {
			// Any exception while saving is ignored so super.onStop() still runs.
			SettingPreference.saveUserReadProgress(id_activity_news_details_progress?.progress ?: 0)
		} catch (e: Exception) {
		}

		super.onStop()
	}

	override fun onShowCustomView(view: View, customViewCallback: WebChromeClient.CustomViewCallback) {

	}

	override fun onHideCustomView(customViewCallback: WebChromeClient.CustomViewCallback?) {

	}

	/**页面调用阅读获取奖励
	 */
	override fun addCoins() {
		if (id_activity_news_details_web == null) return
		if (mPresenter != null) {
			// Passes the web view's current URL, or "" when it has none.
			mPresenter?.addCoins(id_activity_news_details_web?.url ?: "")
		}
	}

	override fun setGuideText(data: NewsEntity?) {

	}

	override fun addCoinsSuc(num: Int) {
		// With the dialog setting on, shows a dialog and adds num to the stored coin balance, a
		// null balance counting as 0 (30 + 10 saves 40); otherwise only the progress view
		// animates.
		if (SettingPreference.getCoinsDialogVisibility()) {
			CenterDialog.showCoinsDialog(this@NewsDetailActivity, "阅读奖励  金币+$num")
			val userInfoEntity = SettingPreference.getUserInfoData()
			userInfoEntity.availCoins = (userInfoEntity.availCoins ?: 0) + num
			SettingPreference.saveUserInfo(userInfoEntity)
		} else {
			id_activity_news_details_progress?.startAnim(num)
		}
		// The first reward sets the flag and hides the tip, so setVisibleProgress(1) keeps the tip
		// hidden afterwards.
		if (!SettingPreference.isReadCoins()) {
			SettingPreference.setReadCoins(applicationContext, true)
			id_activity_news_details_progress_tips?.visibility = View.GONE
		}

	}

	override fun setCollectIcon(status: Int) {

	}

	override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back moves through the web view's history first and leaves the default handling for
			// when no earlier page exists.
			if (id_activity_news_details_web != null && id_activity_news_details_web!!.canGoBack()) {
				id_activity_news_details_web?.goBack()
				return true
			} else {
				return super.onKeyDown(keyCode, event)
			}
		} else {
			return super.onKeyDown(keyCode, event)
		}
	}

	/**
	 * 点击阅读进度控件
	 */
	fun clickReadProgress() {
		JumpUtils.intentWelfareCenterActivity(NetConfig.H5.WEB_URL_READ_HELP, "阅读说明")
	}

	fun clickShareLayout() {

	}


	override fun onPageFinished(url: String) {
		if (TextUtils.equals(url, this.url)) {

		}

		// Each finished page reveals the back-home and stick-to-top icons if they are still gone.
		if (id_activity_news_details_backhome_icon.visibility == View.GONE) id_activity_news_details_backhome_icon.visibility =
				View.VISIBLE
		if (id_activity_news_details_stick_icon.visibility == View.GONE) id_activity_news_details_stick_icon.visibility =
				View.VISIBLE
		// Requests news with 1 after every finished page, not only the first.
		mPresenter?.getNewsData(1)
	}

	override fun onPageError(url: String) {}
	override fun onResume() {
		super.onResume()
		MobclickAgent.onResume(this)
	}

	override fun onPause() {
		super.onPause()
		MobclickAgent.onPause(this)
	}

	override fun setShareAddCoinsTips(isShow: Int) {
		this.isShowTitle = isShow
		// Flag 1 selects share_url; any other value selects url.
		if (isShow == 1) {
			shareUrl = share_url
		} else {
			shareUrl = url
		}
	}

	override fun shouldOverrideUrlLoading(url: String) {
		// Each intercepted URL is passed to the presenter's subscribe, as data() does for the
		// first URL.
		mPresenter?.subscribe(url)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		try {
			// Forwards the result to UMShareAPI; exceptions from it are ignored.
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
		} catch (e: Exception) {
		}
	}

	override fun updateNewsList(result: MutableList<NewsEntity>, isRefresh: Boolean) {
		// hideLoading runs only once an adapter exists, so the loading view remains until the
		// first result arrives here.
		if (adapter == null) return
		hideLoading()
		if (isRefresh) {
			// On refresh, items holding an adView have their NativeUnifiedADData destroyed before
			// the list is cleared.
			adapter?.list?.filter { it.adView != null }?.forEach { (it.adView as NativeUnifiedADData).destroy() }
			adapter?.clear()
		} else {
			var lastRefreshEntity: NewsEntity? = null
			// When appending, the last LAST_REFRESH marker found is removed, and its row is
			// announced as removed, before new items go in.
			adapter?.list?.filter { it.type == NewsAdapter.LAST_REFRESH }?.forEach { lastRefreshEntity = it }
			if (lastRefreshEntity != null) {
				val lastRefreshIndex = adapter?.list?.indexOf(lastRefreshEntity) ?: -1
				adapter?.list?.remove(lastRefreshEntity)
				if (lastRefreshIndex >= 0) adapter?.notifyItemRemoved(lastRefreshIndex)
			}
		}
		// Example for an append: previousLen 10 and 5 new items give itemCount 15, so range (10,
		// 5) is notified below.
		val previousLen = adapter?.list?.size
		adapter?.appendToList(result)
		if (isRefresh) {
			adapter?.notifyDataSetChanged()
			(id_activity_news_details_list_view?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
		} else {
			(id_activity_news_details_list_view?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
			// Change animations are turned off just before this range notification.
			adapter?.notifyItemRangeChanged(previousLen ?: 0, (adapter?.itemCount ?: 0) - (previousLen ?: 0))
		}
	}

	// Subclasses JavaInterface with the same constructor arguments and adds no members.
	class NewsJavaScriptInterface(context: Activity, mWebView: WebView) : JavaInterface(context, mWebView)

	companion object {

		/**
		 * RxBus channel key shared by the register call in init and the unregister call in
		 * onDestroy.
		 */
		private const val STR = "NewNewsDetailsActivity"
	}

}
