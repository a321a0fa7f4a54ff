/*
 * Shows the details screen for one novel taken from the launching intent: header info, tag cloud,
 * a three-column recommendation grid, a chapter menu and a bottom slot for a banner or ad. init()
 * reads the book, sets default tags, wires the chapter menu, creates the presenter and fills the
 * views. data() then uses that presenter to request the catalog, category recommendations and
 * banner data. Results come back through the DetailsContrct.View callbacks below. Two NovelEntity
 * fields are kept apart: mNovelEntity is the book, while entity is the ad item that showAd puts in
 * the bottom slot and the slot's click handler reads.
 */
package com.ym.orchard.page.bookshelf.view

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.ChapterAdapter
import com.ym.orchard.page.bookshelf.adapter.DetailsContentAdapter
import com.ym.orchard.page.bookshelf.contract.DetailsContrct
import com.ym.orchard.page.bookshelf.presenter.DetailsPresenter
import com.ym.orchard.page.bookshelf.widget.BannerView
import com.ym.orchard.page.bookshelf.widget.NovelChapterView
import com.ym.orchard.page.home.view.SelectTagView
import com.ym.orchard.utils.JumpUtils
import com.ym.orchard.utils.NIntentUtils
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelCatalogEntity
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.StatusBarUtils
import com.renlabex.cms.utils.SupportEntity
import com.renlabex.cms.utils.Utils

class DetailsActivity : BaseActivity(), DetailsContrct.View, OnRecycleItemClickListener<NovelCatalogEntity.Content> {
    private var isPause : Boolean = false
    /**
     * The book passed as the "entity" extra; the chapter menu listener writes the chosen chapter
     * index back into it.
     */
    var mNovelEntity : NovelEntity? = null
    var mDetailsPresenter : DetailsContrct.Presenter? = null
    var page = 1
    var num = 20
    var entity :NovelEntity? = null
    private var mDetailsContentAdapter: DetailsContentAdapter? = null
    private var mAdapter : ChapterAdapter? = null

    override fun layoutID(): Int {
        return R.layout.activity_details
    }

    override fun init() {
        // The nullable cast yields null when the extra is absent, and the later view filling then
        // goes through null-safe calls on that null.
        mNovelEntity = this.intent.getSerializableExtra("entity") as NovelEntity?
        var list = ArrayList<String>()
        list.add("爽文")
        list.add("都市")
        list.add("美女")
        list.add("屌丝逆袭")
        initTitle(list)
        val bookListView = findViewById<NovelChapterView>(R.id.id_activity_details_novel_menu)
        // onStatusGone restores the white status bar once the menu closes; onChangeIndex stores
        // the index as a string, so the catalog button reopens the menu at that chapter.
        bookListView?.setNovelMenuStatusListener(object : NovelChapterView.NovelMenuStatusListener {
            override fun onStatusGone() {
                StatusBarUtils.transportStatus(this@DetailsActivity, resources.getColor(R.color.color_white))
            }

            override fun onChangeIndex(index: Int) {
                mNovelEntity?.chapterIndex = index.toString()
            }

        })
        // The presenter keeps this view and answers through the callback methods in this class.
        mDetailsPresenter = DetailsPresenter(this)
        // initView must run after mNovelEntity is read; data() also relies on mDetailsPresenter
        // being set here, or its null-safe calls do nothing.
        initView(mNovelEntity)
    }

    override fun data() {
        super.data()
        // Requests the chapter catalog for this book's rowKey and chapter count, with a fixed
        // third argument of 1; a non-empty answer fills the chapter menu in getCatalogDataSuc.
        mDetailsPresenter?.requestCatalogData(mNovelEntity?.rowKey, mNovelEntity?.chapterNum, 1)
        // Category recommendations come back in updataCatalogDataRecommendSuc and fill the grid
        // built by initGridView.
        mDetailsPresenter?.requestCategoryRecommendData("推荐","1","6")
        // The banner answer goes to setHomeBannerSuc, and failure goes to setHomeBannerFail, which
        // falls back to a feed ad.
        mDetailsPresenter?.getBanner()
    }
    /**
     * Fills the header from the given book, then wires clicks, the collect state, the tags and the
     * recommendation grid.
     */
    fun initView(entity : NovelEntity?) {
        (findViewById<View>(R.id.id_item_details_novel_icon) as ImageView)?.let {
            // Cover is the first image, center-cropped and given 2dp rounded corners.
            Glide.with(AppliContext.get())
                    .load(entity?.images?.get(0))
                    .apply(RequestOptions()
                            .transforms(CenterCrop(),RoundedCorners(Utils.dip2px(2))))
                 .into(it)
        }
        findViewById<TextView>(R.id.id_item_details_novel_name)?.setText(entity?.title)
        findViewById<TextView>(R.id.id_item_details_novel_author)?.setText(entity?.author)
        val resource = entity?.channels?.get(0)
        // Joins the first channel and the size with a space, e.g. channel "A" and size "12" give
        // "A 12".
        findViewById<TextView>(R.id.id_item_details_novel_desc)?.setText(resource + " "+entity?.size)

       // The status text is fixed and does not depend on the book.
       findViewById<TextView>(R.id.id_item_details_novel_status)?.setText("已完结")

        val res = AppliContext.mAppContext.getString(R.string.details_text_similar)
        // A non-empty rate is styled grey at 15px and inserted into the details_text_similar
        // format string; a null or empty rate shows a fixed fallback text instead.
        if(!TextUtils.isEmpty(entity?.rate)){
            val builder = SpannableString(entity?.rate)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(AbsoluteSizeSpan(15), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val des_str = String.format(res,builder)
            findViewById<TextView>(R.id.details_text_similar).setText(des_str)
        }else{
            findViewById<TextView>(R.id.details_text_similar).setText("暂无人和您喜好相同")
        }
        findViewById<TextView>(R.id.details_text_desc)?.setText(entity?.description?.trim())
        findViewById<TextView>(R.id.details_chapter_text).setText("完结共"+entity?.chapterNum +"章")
        findViewById<TextView>(R.id.details_score)?.setText(entity?.hd?.grade)
        findViewById<TextView>(R.id.details_online_reading_num)?.setText(entity?.hd?.onlineRead)
        findViewById<TextView>(R.id.details_population_value)?.setText(entity?.hd?.popValue)
        setListener(entity)
        // Only isCollected == 0 counts as not collected; any other value, or a null book, sets the
        // collected look.
        setCollectView(if(entity?.isCollected == 0) false else true)
        val onNovelEntities = entity?.tags

        // Book tags replace the defaults only when the list exists and is non-empty; otherwise the
        // defaults from init() stay.
        if(onNovelEntities != null && onNovelEntities?.size != 0){
            initTitle(onNovelEntities as ArrayList<String>)
        }
        initGridView()
    }


    fun initGridView(){
        // Nested scrolling is turned off on the grid, and it gets three columns and an adapter
        // that starts empty.
        findViewById<RecyclerView>(R.id.item_details_content)?.setNestedScrollingEnabled(false)
        mDetailsContentAdapter = DetailsContentAdapter(this)
        findViewById<RecyclerView>(R.id.item_details_content)?.setLayoutManager(GridLayoutManager(this, 3))
        findViewById<RecyclerView>(R.id.item_details_content)?.setAdapter(mDetailsContentAdapter)
    }

    /**
     * Click handlers capture the given book, so later changes to mNovelEntity's chapterIndex are
     * seen through the same object.
     */
    fun setListener(entity : NovelEntity?){
        findViewById<ImageView>(R.id.details_share_normal)?.setOnClickListener {
            //分享
        }
        // The icon sends the same toggle request as the shelf button, but without the login check;
        // the server reply decides the shown state.
        findViewById<ImageView>(R.id.details_collection_normal)?.setOnClickListener{
            // 收藏
            requestCollectDeleteData(entity)
        }
        findViewById<ImageView>(R.id.details_head_back_img)?.setOnClickListener{
            finish()
        }
        findViewById<RelativeLayout>(R.id.details_text_catalog_layout)?.setOnClickListener{
            // Darkens the status bar while the chapter menu is open; the menu's onStatusGone
            // restores white.
            StatusBarUtils.transportStatus(this@DetailsActivity, resources.getColor(R.color.color_99000000))
            val novelchapterView = findViewById<NovelChapterView>(R.id.id_activity_details_novel_menu)
            // Opens at the stored chapter; a null or non-numeric index falls back to 1, e.g. "12"
            // opens at 12 and "abc" at 1.
            novelchapterView?.showChapter(entity?.chapterIndex?.toIntOrNull() ?: 1)
        }

        findViewById<TextView>(R.id.details_botton_add_collect)?.setOnClickListener{
            //加入书架
            if(JumpUtils.isLogin(true)) {
                requestCollectDeleteData(entity)
            }
        }
        findViewById<TextView>(R.id.details_botton_reading)?.setOnClickListener{
            val novelId = entity?.rowKey
            val chapterIndex = entity?.chapterIndex
            // Reading opens only when rowKey is non-empty, and this screen then closes.
            if(!TextUtils.isEmpty(novelId)){
                JumpUtils.jumpReadBook(entity!!)
                finish()
            }
        }
        findViewById<TextView>(R.id.details_botton_dawnload)?.setOnClickListener{
            Utils.showToast(this@DetailsActivity,"此功能还没有上线")
        }
        // Stores the slot's current pixel size on the ad item as strings, reports the click, then
        // acts by opentype: 6 does nothing, 5 tries a deep link, and 2 opens the ad's adurl.
        findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.setOnClickListener{
            if(this@DetailsActivity.entity != null){
                this@DetailsActivity.entity?.ad_height = findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.height?.toString()
            }
            if(this@DetailsActivity.entity != null){
                this@DetailsActivity.entity?.ad_width = findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.width?.toString()
            }
            // The click is reported before the null check, so a tap with no ad shown still reaches
            // AdUpload.onAdClick with null.
            AdUpload.onAdClick(this@DetailsActivity.entity)
            if(this@DetailsActivity.entity == null)
                return@setOnClickListener
            if(this@DetailsActivity.entity?.opentype == 6){
            }else if (this@DetailsActivity.entity?.opentype == 5){
                try {
                    // If starting the VIEW intent throws, e.g. when no app handles the deep link,
                    // the catch opens adurl instead; onDeepLinkSuc is only reported after a
                    // successful start.
                    val intent =  Intent ("android.intent.action.VIEW",Uri.parse(this@DetailsActivity.entity?.deepLink))
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    AdUpload.onDeepLinkSuc(this@DetailsActivity.entity)
                } catch (e: Exception) {
                    this@DetailsActivity.entity?.url = this@DetailsActivity.entity?.adurl
                    NIntentUtils.bannerViewIntent(this@DetailsActivity, this@DetailsActivity.entity!!)
                }
            }else if(this@DetailsActivity.entity?.opentype == 2){
                if(this@DetailsActivity.entity!= null ){
                    this@DetailsActivity.entity?.url = this@DetailsActivity.entity?.adurl
                }
                NIntentUtils.bannerViewIntent(this@DetailsActivity, this@DetailsActivity.entity!!)
            }


        }
        }


    /**
     * A single request both adds and removes the book, keyed by rowKey; getCollectDeleteDataSuc
     * sets the button from the returned action.
     */
    fun requestCollectDeleteData(entity : NovelEntity?){
        mDetailsPresenter?.requestCollectDeleteData(entity?.rowKey)
    }
    /**
     * Switches the shelf button's text and color and the collection icon together, so both always
     * show the same state.
     */
    fun setCollectView(isCollect : Boolean){
        if(isCollect){
            findViewById<TextView>(R.id.details_botton_add_collect)?.setText("已加入")
            findViewById<TextView>(R.id.details_botton_add_collect)?.setTextColor(Color.parseColor("#999999"))
            findViewById<ImageView>(R.id.details_collection_normal)?.setImageResource(R.drawable.details_collection_select)
        }else{
            findViewById<TextView>(R.id.details_botton_add_collect)?.setText("加入书架")
            findViewById<TextView>(R.id.details_botton_add_collect)?.setTextColor(Color.parseColor("#00c98d"))
            findViewById<ImageView>(R.id.details_collection_normal)?.setImageResource(R.drawable.details_collection_normal)
        }
    }

    /**
     * Wraps a tag string as a SupportEntity for SelectTagView, always starting unchosen.
     */
    data class CateGroyBean(override var name: String,
                            override var isChoose: Boolean
    ) : SupportEntity
    fun initTitle(result: ArrayList<String>) {
        val list = ArrayList<CateGroyBean>()
        result.forEach {
            list.add(CateGroyBean(it, false))
        }
        // The view type is set before initChild adds the tags; the click lambda is empty, so
        // tapping a tag has no effect here.
        findViewById<SelectTagView>(R.id.details_value_list).setType("NORMAL_CLOUD_TYPE")
        findViewById<SelectTagView>(R.id.details_value_list)?.initChild(list) {
        }
    }






    /**
     * @分类推荐
     */
    override fun updataCatalogDataRecommendSuc(result: List<NovelEntity>?) {
        // The section title is the first channel of the first recommended book.
        findViewById<TextView>(R.id.item_details_recommend_name)?.setText(result?.get(0)?.channels?.get(0))
        // Clearing before appending makes each response replace the grid's contents.
        mDetailsContentAdapter?.clearData()
        mDetailsContentAdapter?.appendToList(result)
        mDetailsContentAdapter?.notifyDataSetChanged()
    }

    /**
     * On failure the collect button keeps its current look.
     */
    override fun getCollectDeleteDataFail() {
    }

    override fun updataCatalogDataRecommendFail() {

    }

    /**
     * @删除收藏
     */
    override fun getCollectDeleteDataSuc(result: NovelCollectEntity?) {
         // An action of "1" means collected; any other action, or a null result, shows not
         // collected.
         if(TextUtils.equals("1",result?.action)){
             setCollectView(true)
         }else{
             setCollectView(false)
         }
    }



    /**
     * Scrolls so the item at position sits at offset 0, then stacks the list from the end.
     */
    fun moveToPosition(manager: LinearLayoutManager, position: Int) {
        manager!!.scrollToPositionWithOffset(position, 0)
        manager!!.setStackFromEnd(true)
    }
    override fun onItemClick(view: View, position: Int, data: NovelCatalogEntity.Content) {
        println("view.id:${view.id}-------------${R.id.details_content_itemt_layout}" )
        when(view.id){
            // Only taps on the item layout open another book's details, with the item looked up in
            // the recommendation adapter by position.
            R.id.details_content_itemt_layout -> {JumpUtils.intenttDetailsActivity(this,mDetailsContentAdapter?.getItemData(position))}
            else ->{}
        }
    }


    /**
     **目录数据返回
     */
    override fun getCatalogDataSuc(result: NovelCatalogEntity?) {
        // A null result or null content counts as size 0, and the menu then keeps its old data; a
        // null book url is passed as "".
        val size : Int  = result?.content?.size?: 0
        if(size>0) {
            findViewById<NovelChapterView>(R.id.id_activity_details_novel_menu)?.setChapterData(result?.content!!,mNovelEntity?.url?: "")
        }
    }

    override fun getCatalogDataFail() {
    }


    override fun onResume() {
        super.onResume()
        // Pairs with MobclickAgent.onPause in onPause so the analytics library can track this
        // screen's sessions.
        MobclickAgent.onResume(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        isPause = true
        MobclickAgent.onPause(applicationContext)
    }
    /**
     * Each item decides by image_render_type, yet the whole list is passed on, so three type-1
     * items build the banner three times and a type-2 item shows the list's first item as the ad.
     */
    override fun setHomeBannerSuc(result: List<NovelEntity>?) {
        println("result:${result}")
        if(result != null){
            for(item in result){
               when(item.image_render_type){
                   1 ->  showBanner(result)
                   2 ->  showAd(result)
               }
            }
        }

    }
    /**
     * When banner data fails, a feed ad is fetched to fill the slot instead.
     */
    override fun setHomeBannerFail() {
        showDanceDetailsAd()
    }
    /**
     * Shows the first list item as a native-style ad in the bottom slot and records it in entity
     * for the click handler.
     */
    fun showAd(adList: List<NovelEntity>?){
        Log.d("DDDDD", adList?.toString())
        val mItemEntity : NovelEntity? = adList?.get(0)
        // No first item hides the slot and keeps the previous entity.
        if((adList!= null && adList.isEmpty()) || mItemEntity == null){
            findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout).setVisibility(View.GONE)
            return
        }
        findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout).setVisibility(View.VISIBLE)
        if(findViewById<ImageView>(R.id.id_layout_catalog_bottom_ad_img) != null){
            Glide.with(AppliContext.get())
                    .load(mItemEntity?.images?.get(0))
                    .into(findViewById<ImageView>(R.id.id_layout_catalog_bottom_ad_img))
        }
        // opentype 6 gets a download label; every other type gets a details label.
        if(mItemEntity?.opentype == 6){
            findViewById<TextView>(R.id.id_layout_catalog_bottom_ad_details)?.setText("立即下载")
        }else{
            findViewById<TextView>(R.id.id_layout_catalog_bottom_ad_details)?.setText("查看详情")
        }
        findViewById<TextView>(R.id.id_layout_read_bottom_ad_desc)?.setText(mItemEntity?.description)
        findViewById<TextView>(R.id.id_layout_catalog_bottom_ad_title)?.setText(mItemEntity?.title)
        val beatground = findViewById<TextView>(R.id.id_layout_read_bottom_ad_tag)?.getBackground();
        // Alpha 102 of 255 makes the tag background about 40% opaque.
        beatground?.setAlpha(102)
        this@DetailsActivity.entity = mItemEntity
        AdUpload.onAdImpression(this@DetailsActivity, mItemEntity)
        // Returning false after passing the touch to Utils.setTouchMacro lets the event go on, so
        // the slot's click listener still runs.
        findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.setOnTouchListener(View.OnTouchListener { v, event ->
            Utils.setTouchMacro(v, event, mItemEntity)
            false
        })
    }
    fun showBanner(adList: List<NovelEntity>?){
        findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout).setVisibility(View.VISIBLE)
        // Old child views are removed so a repeated call does not stack banners.
        findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.removeAllViews()
        val bannerView = BannerView(this@DetailsActivity,"asdasd")
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        // The banner gets the whole list, starting at index 0, and fills the slot.
        bannerView?.setBannerData(adList,0)
        bannerView.setLayoutParams(layoutParams)
        findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.addView(bannerView)
        val params = findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.getLayoutParams()
        // The slot is fixed at 60dp tall for the banner.
        params?.height = Utils.dip2px(60)
        findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.setLayoutParams(params)
        findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.setOnTouchListener(View.OnTouchListener { v, event ->
            Utils.setTouchMacro(v, event, entity)
            false
        })
    }
    fun showDanceDetailsAd(){
        // A non-zero code clears the slot and sets its height to 0, which collapses it while
        // leaving it visible.
        AdDataSupport.getByteDanceDetailsAd(object : AdCallback<TTFeedAd> {
            override fun onResult(code: Int, result: TTFeedAd?) {
                if(code != 0) {
                    findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.removeAllViews()
                    val params = findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.getLayoutParams()
                    params?.height = 0
                    findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.setLayoutParams(params)
                    return
                }
                findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout)?.setVisibility(View.VISIBLE)
                if(findViewById<ImageView>(R.id.id_layout_catalog_bottom_ad_logo) != null) {
                    Glide.with(AppliContext.get())
                            .load(result?.getAdLogo())
                            .into(findViewById<ImageView>(R.id.id_layout_catalog_bottom_ad_logo))
                }
                if(findViewById<ImageView>(R.id.id_layout_catalog_bottom_ad_img) != null) {
                    // The first image of the feed ad is loaded with 5dp rounded corners.
                    Glide.with(AppliContext.get())
                            .load(result?.getImageList()!!.get(0).imageUrl)
                            .apply(RequestOptions().transform(RoundedCorners(Utils.dip2px(5))))
                            .into(findViewById<ImageView>(R.id.id_layout_catalog_bottom_ad_img))
                }
                // Interaction type 4 gets a download label; any other type, or a null result, gets
                // a details label.
                if(result != null && result.getInteractionType() == 4){
                    findViewById<TextView>(R.id.id_layout_catalog_bottom_ad_details)?.setText("立即下载")
                }else{
                    findViewById<TextView>(R.id.id_layout_catalog_bottom_ad_details)?.setText("查看详情")
                }
                findViewById<TextView>(R.id.id_layout_read_bottom_ad_desc)?.setText(result?.getDescription())
                findViewById<TextView>(R.id.id_layout_catalog_bottom_ad_title)?.setText(result?.getTitle())
                val beatground = findViewById<TextView>(R.id.id_layout_read_bottom_ad_tag)?.getBackground();
                if(beatground != null)beatground?.setAlpha(102)
                if(result != null){
                    // The slot is registered as both the container and the clickable view; the
                    // listener's callbacks are empty, so clicks go through the ad SDK alone.
                    result?.registerViewForInteraction(findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout) as ViewGroup,findViewById<RelativeLayout>(R.id.details_text_catalog_layout_banner_layout) as View, object : TTNativeAd.AdInteractionListener {
                        override fun onAdCreativeClick(p0: View?, p1: TTNativeAd?) {

                        }

                        override fun onAdShow(p0: TTNativeAd?) {

                        }

                        override fun onAdClicked(p0: View?, p1: TTNativeAd?) {

                        }

                    })
                }
            }

        })
    }


}
