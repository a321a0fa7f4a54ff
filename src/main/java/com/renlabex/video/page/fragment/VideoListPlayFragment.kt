/*
 * Runs a full-screen vertical video feed in which a PagerSnapHelper makes each scroll settle on
 * one item, and setPlayerView then binds that item's container either to a draw-feed ad or to
 * VideoPlayerViewManager for playback. The presenter reports back through the contract callbacks,
 * which fill the list, the like and comment counts and a bottom-sheet comment dialog. Player
 * progress callbacks fill a 60-step arc bar; when the bar is full, storeVideoCoin is requested,
 * and addCoins or addFail resets the bar. The shared fields position, mCurrentPos, isAddProgress
 * and mCacheList tie scrolling, playback and rewards together.
 */
package com.renlabex.video.page.fragment

import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.ColorVedioArcProgressBar
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.CommentInfo
import com.renlabex.cms.net.model.VideoDetailsInfo
import com.renlabex.cms.net.model.VideoEntity
import com.renlabex.cms.net.model.VideoPraiesEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.Utils
import com.renlabex.video.R
import com.renlabex.video.page.adapter.CommentAdapter
import com.renlabex.video.page.adapter.VideoListPlayAdapter
import com.renlabex.video.page.contract.VideoListContract
import com.renlabex.video.page.play.VideoControlView
import com.renlabex.video.page.play.VideoPlayStatusListener
import com.renlabex.video.page.play.VideoPlayerViewManager
import com.renlabex.video.page.presenter.VideoListPresenter

class  VideoListPlayFragment : BaseFragment(),VideoListContract.View,VideoPlayStatusListener,OnRecycleItemClickListener<CommentInfo?>{
    /**
     * Base value added to the playing item's elapsed seconds; setPlayerView sets it to the bar's
     * current progress, so progress carries over from one video to the next.
     */
    private var mCurrentPos = 0
    private var mVideoControl: VideoControlView?=null

    /**
     * RowKeys already bound once; a repeated non-empty rowKey turns accumulation off, so replaying
     * a video adds nothing to the bar.
     */
    private val mCacheList= mutableListOf<String>()
    private var mPresenter: VideoListContract.Presenter?=null
    private var mPlayAdapter: VideoListPlayAdapter?=null
    private val Delay: Long = 8000
    /**
     * Adapter index of the item on screen: -1 only when there are no arguments; otherwise taken
     * from the "position" argument or from the snapped item, and passed to every getVideoList
     * call.
     */
    private var position = -1
    private var rowKey =""
    /**
     * Gates updateProgress: it is false after a replayed rowKey, a full bar, completion, a failed
     * award or updataDialogAds, and true for a new rowKey or after addCoins.
     */
    private var isAddProgress = true
    private var mCommentDialog: BottomSheetDialog?=null
    private var mCommentListView:RecyclerView?=null
    private var mCommentCountView:TextView?=null
    private var mCommentAdapter : CommentAdapter?=null
    override fun layoutID(): Int {
        return R.layout.fragment_video_list_play
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so -1 remains only when arguments is null.
        position = arguments?.getInt("position")?:-1
    }

    override fun before() {
        super.before()
        // Keeps the screen on for the whole host window while videos play.
        mActivity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

    }
    override fun init(view: View?) {
        mPresenter = VideoListPresenter(this)
        VideoPlayerViewManager.setShortPlayControlEnabled(false)

        initRecycleView()

        initDialog()
        initListener()
    }

    override fun data() {
        super.data()
        setUserVisibleHint(true)
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // An empty adapter means first entry, so reward details and the first page, centred on
        // position, are requested; otherwise only playback resumes.
        if (isInitial&&isVisible){
                if (mPlayAdapter?.itemCount==0){
                    mPresenter?.getDetailsInfo()
                    mPresenter?.getVideoList(true,position)
                }else{
                    VideoPlayerViewManager.start()
                }


        }
    }

    private fun initRecycleView(){
        val pageScrollHelper = PagerSnapHelper()
        pageScrollHelper.attachToRecyclerView(requireView().findViewById(R.id.id_fragment_video_list_content))
        requireView().findViewById<RecyclerView>(R.id.id_fragment_video_list_content)?.layoutManager = LinearLayoutManager(context)
        mPlayAdapter = VideoListPlayAdapter(activity!!)
        requireView().findViewById<RecyclerView>(R.id.id_fragment_video_list_content)?.adapter = mPlayAdapter
        // Sixty steps matches the 60 threshold in updateProgress, so one full bar equals 60
        // seconds of watching.
        requireView().findViewById<ColorVedioArcProgressBar>(R.id.id_activity_news_details_progress)?.setMaxProgress(60)
        requireView().findViewById<RecyclerView>(R.id.id_fragment_video_list_content)?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            // Set only by real movement, so a touch that never scrolls does not rebind the player
            // when the list goes idle.
            var mScrolled = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is SCROLL_STATE_IDLE; after a snap, the first visible position is the
                // item that fills the screen, and a drag that springs back to the same item is
                // ignored.
                if (newState==0&&mScrolled){
                    mScrolled=false
                    val snappedPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (position==snappedPosition){
                        return
                    }
                    position = snappedPosition
                    setPlayerView()

                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dx!=0||dy!=0){
                    mScrolled = true
                }
                // The last attached child is the bottom edge of what is laid out; when it is flush
                // with the padded bottom and is the adapter's last item, the next page is
                // requested with isRefresh false.
                val view = recyclerView.layoutManager?.getChildAt(recyclerView.layoutManager!!.childCount - 1)
                view?.apply {
                    // Load the next page once the last item is fully shown
                    if (bottom == recyclerView.bottom - recyclerView.paddingBottom
                        && recyclerView.layoutManager!!.getPosition(view) == recyclerView.layoutManager!!.itemCount - 1) {
                        if (mPlayAdapter?.list?.size == 0) {
                            return@apply
                        }
                        mPresenter?.getVideoList(false,position)
                    }
                }
            }
        })
    }

    private fun initListener() {
        VideoPlayerViewManager.setVideoPlayListener(this)
        requireView().findViewById<ImageView>(R.id.id_fragment_video_list_back)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                activity?.finish()
            }
        })
    }

    private fun setPlayerView() {
        // Stops current playback before the container is reused; the first attached child is the
        // on-screen item, because snapping leaves one page in view.
        VideoPlayerViewManager.stop()
        val childAt = requireView().findViewById<RecyclerView>(R.id.id_fragment_video_list_content)?.getChildAt(0)
        val layout = childAt?.findViewById<FrameLayout>(R.id.id_item_video_list_layout)
        mVideoControl = childAt?.findViewById(R.id.id_item_video_list_video_conrtrol)

        layout?.let {
            // Clears the previous player or ad view out of the item's container.
            it.removeAllViews()
            // Example: a bar at 25 when switching means a new video reaching 10 s shows 35.
            mCurrentPos = requireView().findViewById<ColorVedioArcProgressBar>(R.id.id_activity_news_details_progress)?.progress?:0
            val videoEntity = mPlayAdapter?.getItem(position)
            rowKey = videoEntity?.rowKey?:""
            Log.d("qbs","setPlayerView:"+videoEntity?.title)
            // An empty rowKey always counts as new; it is added to the cache each time and
            // accumulation stays on.
            if (mCacheList.contains(rowKey)&& !TextUtils.isEmpty(rowKey)){
                isAddProgress = false
            }else {
                mCacheList.add(rowKey)
                isAddProgress = true
            }
            // Type 3 items are ads: the controls are hidden and detached, and the ad view, title,
            // description and button are filled only if the asynchronous load returns a non-null
            // ad.
            if (videoEntity != null&&videoEntity.type==3){
                mVideoControl?.visibility = View.GONE
                mVideoControl?.setOnClickListener(null)
                AdDataSupport.loadDrawVideo(object : AdCallback<TTDrawFeedAd>{
                    override fun onResult(code: Int, data: TTDrawFeedAd?) {
                        if (data!=null){
                            data.setActivityForDownloadApp(mActivity)
                            data.setDrawVideoListener(object : TTDrawFeedAd.DrawVideoListener{
                                override fun onClickRetry() {
                                    Log.d("drawss","onClickRetry!")
                                }

                                override fun onClick() {
                                }
                            })
                            data.setCanInterruptVideoPlay(false)
                            layout.addView(data.adView)
                            val adDesc = childAt?.findViewById<TextView>(R.id.id_item_video_list_ad_desc)
                            val adTitle = childAt?.findViewById<TextView>(R.id.id_item_video_list_ad_title)
                            val adBtn = childAt?.findViewById<TextView>(R.id.id_item_video_list_ad_btn)
                            val adLayout = childAt?.findViewById<LinearLayout>(R.id.id_item_video_list_ad_layout)
                            adBtn?.text = data.buttonText
                            adTitle?.text = data.title
                            adDesc?.text = data.description
                            adLayout?.visibility = View.VISIBLE
                            val adBtnList = mutableListOf<View?>()
                            adBtnList.add(adBtn)
                            val adTextList = mutableListOf<View?>()
                            adTextList.add(adTitle)
                            adTextList.add(adDesc)

                            // The button is registered as the creative-click view and the title
                            // and description as ordinary click views, with the whole container as
                            // the ad area.
                            data.registerViewForInteraction(layout,adBtnList,adTextList,object : TTNativeAd.AdInteractionListener{
                                override fun onAdClicked(view: View, ad: TTNativeAd) {
                                }

                                override fun onAdCreativeClick(view: View, ad: TTNativeAd) {

                                }

                                override fun onAdShow(ad: TTNativeAd) {

                                }

                            })
                        }
                    }

                })
            }else{
                // Ordinary items are logged and reported as impressions, their like state and
                // first comment page are requested, and the player is attached to this container
                // and started.
                EventUtils.onEvent("mini_video_play",videoEntity?.title.toString())
                AdUpload.onVideoImpression(videoEntity)
                url = videoEntity?.playUrl
                mVideoControl?.visibility = View.VISIBLE
                mPresenter?.let {
                    it.getVideoPraies(videoEntity?.rowKey?:"",videoEntity?.rowKey?:"")
                }

                mPresenter?.getVideoCommentList(videoEntity?.rowKey?:"",true)
                VideoPlayerViewManager.setPlayerViewContainer(layout,context)
                videoEntity?.let {
                    VideoPlayerViewManager.playShortVideoItem(it)
                }
                mVideoControl?.onClick(object : AdCallback<Int>{
                    override fun onResult(code: Int, data: Int?) {
                        // 0: like, 1: play/pause, 2: comments
                        if (code==0){
                            // The control's value is forwarded as the like state, with 1 when it
                            // is null; a like is reported only when the value is exactly 1.
                            mPresenter?.setVideoPraies(videoEntity?.rowKey?:"",videoEntity?.rowKey?:"",data?:1)
                            if (data!=null&&data==1){
                                AdUpload.onVideoLike(mPlayAdapter?.getItem(position))
                            }
                        }else if(code == 1){
                            mVideoControl?.startOrPause()
                            VideoPlayerViewManager.startOrPause()
                        }else if (code== 2){
                            // The sheet opens only when comments are already loaded; otherwise a
                            // toast appears and the first page is requested again.
                            val size = mCommentAdapter?.list?.size?:0
                            if (size >0){
                                mCommentDialog?.let {
                                    it.show()
                                }
                            }else {
                                Utils.showToast(AppliContext.get(),"评论正在拉取中...")
                                mPresenter?.let {
                                    it.getVideoCommentList(videoEntity?.rowKey?:"",true)
                                }

                            }
                        }
                    }

                })
            }
        }

    }

    override fun updatePraiesView(data: VideoPraiesEntity) {
        mVideoControl?.setPraiesData(data)
        mVideoControl?.setCommentData(data.commentCount)
        // The count is shown inside the comment sheet as well as on the control.
        mCommentCountView?.text = data.commentCount.toString()+"条评论"
    }

    override fun setVideoListView(isRefresh: Boolean, data: List<VideoEntity>) {
        // A refresh replaces the whole list and jumps straight to position with no animation; a
        // non-refresh call appends the new page after the existing items.
        if (isRefresh){
            mPlayAdapter?.let {
                it.clear()
                it.appendToList(data)
                it.notifyDataSetChanged()
            }
            if(position!=-1) {

                (requireView().findViewById<RecyclerView>(R.id.id_fragment_video_list_content)?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position,0)
            }
        }else{
            val size = mPlayAdapter?.list?.size ?: 0
            mPlayAdapter?.let {
                it.appendToList(data)
                it.notifyItemRangeChanged(size,it.itemCount)
            }
        }
        // Delayed by 50 ms so the RecyclerView has laid out its children before getChildAt(0) is
        // read; this also runs after an append, which rebinds the current item.
        requireView().findViewById<RecyclerView>(R.id.id_fragment_video_list_content)?.postDelayed({
            setPlayerView()
        },50)

    }

    override fun updateProgress(progress: Long) {
        if (isAddProgress){
            // progress is in milliseconds; for example, base 35 plus 25_000 ms gives 60, which
            // fills the bar, stops accumulation and requests the coin award once.
            val p =  mCurrentPos+(progress/1000)
            if (p.toInt() >=60){
                requireView().findViewById<ColorVedioArcProgressBar>(R.id.id_activity_news_details_progress)?.setProgressNotInUiThread(60)
                isAddProgress = false
                mPresenter?.storeVideoCoin()
            } else{
                requireView().findViewById<ColorVedioArcProgressBar>(R.id.id_activity_news_details_progress)?.setProgressNotInUiThread((p).toInt())
            }
        }
        Log.d("VideoListPlayFragment","updateProgress:"+isAddProgress)
    }

    override fun onVideoStart() {
        val childAt = requireView().findViewById<RecyclerView>(R.id.id_fragment_video_list_content)?.getChildAt(0)
        val img = childAt?.findViewById<ImageView>(R.id.id_item_video_list_img)
        // Hides the on-screen item's cover image half a second after playback starts.
        img?.postDelayed(object : Runnable{
            override fun run() {
                img.visibility = View.GONE
            }

        },500)
    }

    override fun onPause() {
        super.onPause()
        // Playback follows the fragment's lifecycle: it pauses here and on becoming invisible or
        // hidden, and restarts on resume or when shown again.
        VideoPlayerViewManager.pause()
        Log.d("VideoListPlayFragment","onPause")
    }

    override fun onResume() {
        super.onResume()
        VideoPlayerViewManager.start()
        Log.d("VideoListPlayFragment","onResume")
    }

    override fun onInvisible() {
        super.onInvisible()
        VideoPlayerViewManager.pause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            VideoPlayerViewManager.pause()
        } else {
            VideoPlayerViewManager.start()
        }
    }

    /**
     * The arguments are not used; the item at position is reported, startOrPause toggles the
     * player, and further progress from this video is ignored.
     */
    override fun onCompletion(et: Long, rowKey: String) {
        val data = mPlayAdapter?.getItem(position)
        AdUpload.onVideoClick(data)
        VideoPlayerViewManager.startOrPause()
        isAddProgress = false
    }

    override fun updateProgress(data: VideoDetailsInfo) {
        // Shows the remaining reward count as awardNum/awardLimit, coloured green, and makes the
        // title visible.
        requireView().findViewById<TextView>(R.id.id_fragment_video_list_title)?.text = Html.fromHtml("观看视频可获得金币奖励，当前剩余次数 <font color=\"#11CD95\">" + data.awardNum.toString() + "/" + data.awardLimit + "</font>")
        requireView().findViewById<TextView>(R.id.id_fragment_video_list_title)?.visibility = View.VISIBLE
    }

    override fun addCoins(coins: Int) {
        // The bar restarts at zero, the earned coins are animated, and accumulation resumes:
        // the full bar's 60 s come off the base, so the next 60 s of the same video fill it again.
        requireView().findViewById<ColorVedioArcProgressBar>(R.id.id_activity_news_details_progress)?.setProgressNotInUiThread(0)
        requireView().findViewById<ColorVedioArcProgressBar>(R.id.id_activity_news_details_progress)?.startAnim(coins)
        isAddProgress = true
        // Example: a base of 35 reaching 60 at 25 s becomes -25, so the bar fills again at 85 s of
        // the same video.
        mCurrentPos -= 60
        Log.d("VideoListPlayFragment","addCoins")
    }

    /**
     * Only the bar is reset; isAddProgress stays false, so nothing accumulates until a new rowKey
     * is bound, and that rebinding reads 0 from the bar.
     */
    override fun addFail() {
        requireView().findViewById<ColorVedioArcProgressBar>(R.id.id_activity_news_details_progress)?.setProgressNotInUiThread(0)
    }

    private fun initDialog() {
        // The comment sheet is built once with its own view tree and reused for every video; only
        // the adapter contents change.
        val inflate = View.inflate(context, R.layout.dialog_comment_list, null)
        mCommentCountView = inflate.findViewById(R.id.id_dialog_comment_list_count)
        mCommentListView = inflate.findViewById(R.id.id_dialog_comment_list_view)
        inflate.findViewById<ImageView>(R.id.id_dialog_comment_list_close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mCommentDialog?.let {
                    it.dismiss()
                }
            }

        })
        mCommentListView?.layoutManager = LinearLayoutManager(context)
        mCommentAdapter = CommentAdapter(this)
        mCommentListView?.adapter = mCommentAdapter
        mCommentDialog = BottomSheetDialog(context!!, R.style.dialog)
        mCommentDialog?.setContentView(inflate)
    }

    /**
     * Comment actions use the rowKey of the item the player holds, not of position: a comment's
     * "more replies" requests its replies, a reply's "more" rebinds that row, and the list's
     * "more" requests the next page.
     */
    override fun onItemClick(view: View, position: Int, data: CommentInfo?) {
        if(view.id == R.id.id_item_comment_reply_more_layout){
            val repeatInfo :CommentInfo?= mCommentAdapter?.list?.get(position)
            val info = VideoPlayerViewManager.getVideoItemData()
            mPresenter?.getVideoReply(info?.rowKey?:"",repeatInfo,position)
        }else if (view.id == R.id.id_item_reply_more_layout){
            val repeatInfo :CommentInfo?= mCommentAdapter?.list?.get(position)
            mCommentAdapter?.replaceItem(position,repeatInfo)
            mCommentAdapter?.notifyItemRangeChanged(position,mCommentAdapter?.itemCount?:0)
        }else if (view.id  == R.id.id_item_comment_more){
            val info = VideoPlayerViewManager.getVideoItemData()
            mPresenter?.getVideoCommentList(info?.rowKey?:"",false)
        }
    }
    override fun updateCommentView(data: List<CommentInfo>, isRefresh: Boolean) {
        if (isRefresh){
            mCommentAdapter?.clear()
        }
        val size = data.size
        // A page of 50 or more entries is taken to mean that more may exist, so the load-more row
        // is enabled.
        mCommentAdapter?.setLoadMore(size>=50)
        // The count is read before the append, so a non-refresh update starts from just before the
        // old end.
        val i = mCommentAdapter?.itemCount?:0
        mCommentAdapter?.appendToList(data)
        if (isRefresh){
            mCommentAdapter?.notifyDataSetChanged()
            mCommentListView?.scrollToPosition(0)
        }else{
            mCommentAdapter?.notifyItemRangeChanged(i-1,mCommentAdapter?.itemCount?:0)
        }
    }

    override fun addCommentReplyData(data: List<CommentInfo>, entity: CommentInfo, position: Int) {
        // The parent comment is replaced by the updated entity, and its replies are inserted
        // directly after it.
        mCommentAdapter?.replaceItem(position,entity)
        mCommentAdapter?.appendToList(data,position+1)
        mCommentAdapter?.notifyItemRangeChanged(position,mCommentAdapter?.itemCount?:0)
    }

    override fun updataDialogAds(type: Int, coinsEntity: CoinEntity?, result: NewsEntity?) {
        // Only stops progress accumulation; all three parameters are ignored.
        isAddProgress = false
    }

    /**
     * Holds the playUrl of the last ordinary item bound by setPlayerView.
     */
    var url: String?=""
    companion object {
        /**
         * The position stored here is read back in onCreate as the first item to show.
         */
        fun newInstance(position:Int): VideoListPlayFragment {
            val fragment = VideoListPlayFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
