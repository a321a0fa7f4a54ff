/*
 * Runs the daily step page: a step progress bar with distance, time and calorie readouts, four
 * tappable reward bubbles, a three-way sport-type selector, a task list and a top banner ad. A
 * StepContract.Presenter created in init fetches data, and the fragment draws each result through
 * the View callbacks (setBubbleData, initStepProgress, updateStepProgress, setTopAdView,
 * updateTaskView, addCoinsSuc, drawFail). Shared state ties the parts together: updateStepProgress
 * sets isClickEnabled, which gates the draw button, and mBubbleData is indexed by the four bubble
 * handlers. TYPE is written by the touch listener before the click listener on the same view reads
 * it. Bubble lists are refetched only once no bubble view is visible, and after a real pause.
 */
package com.ym.orchard.page.user.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.user.adapter.StepTaskAdapter
import com.ym.orchard.page.user.contract.StepContract
import com.ym.orchard.page.user.contract.StepPresenter
import com.ym.orchard.page.user.service.StepProgressBar
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.dialog.AdDialog
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.contract.NetConfig
import com.renlabex.cms.net.model.BubbleEntity
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.StepEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.RxTimerUtil
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import java.text.DecimalFormat

/**
 * Implements StepContract.View, so the presenter pushes all loaded data back through the override
 * methods below.
 */
class StepFragment : BaseFragment(), StepContract.View {
    private var mPresenter : StepContract.Presenter? = null
    /**
     * Null until setBubbleData receives a list of at least four entries, so the bubble handlers,
     * which index 0 to 3, do nothing before the first load.
     */
    private var mBubbleData : List<BubbleEntity>? = null
    /**
     * Loaded from the preference in init, changed by the touch listener on the sport-type image,
     * saved by updateSportTypeView, and used to choose the calorie factor in updateStepProgress.
     */
    private var TYPE = 0//0 - 快走 1 - 跑步 2 - 车
    /**
     * Set by updateStepProgress only when the bar's progress reaches 1000, and read by the draw
     * button's click listener.
     */
    private var isClickEnabled = false
    private var mAdapter : StepTaskAdapter? = null
    /**
     * Set in onPause so onResume refetches bubbles only on a return from a pause, not on the first
     * resume.
     */
    private var isPause = false
    override fun init(view: View?) {
        TYPE = SettingPreference.getSportType()
        mPresenter = StepPresenter(mActivity, this)
        // All views are found through requireView(), so init and every callback below must run
        // while the fragment's view exists.
        requireView().findViewById<RecyclerView>(R.id.id_fragment_step_task_list_view)?.isNestedScrollingEnabled = true
        mAdapter = StepTaskAdapter()
        requireView().findViewById<RecyclerView>(R.id.id_fragment_step_task_list_view)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.id_fragment_step_task_list_view)?.adapter = mAdapter

        // Draw button: it needs a login and isClickEnabled, then sends the bar's progress, which
        // is already reduced by today's starting count, to the presenter.
        requireView().findViewById<ImageView>(R.id.id_activity_step_desc)?.setOnClickListener {
            if (!JumpUtils.isLogin(true)) {
                return@setOnClickListener
            }
            //点击抽奖
            if (isClickEnabled) {
                MobclickAgent.onEvent(AppliContext.get(), EventUtils.QUICK_DRAW_CLICK)
                //开始抽奖，传入当前步数
                var userStep = requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.progress?:0
                mPresenter?.addStepCountCoins(userStep)
            }
        }

        requireView().findViewById<ImageView>(R.id.id_fragment_step_title_icon)?.setOnClickListener {
            MobclickAgent.onEvent(AppliContext.get(), EventUtils.HELP_CLICK)
            JumpUtils.h5Jump("如何赚钱", NetConfig.H5.MAKE_MONEY)
        }

        requireView().findViewById<TextView>(R.id.id_fragment_step_title)?.setOnClickListener {
            MobclickAgent.onEvent(AppliContext.get(), EventUtils.HELP_CLICK)
            JumpUtils.h5Jump("如何赚钱", NetConfig.H5.MAKE_MONEY)
        }
        //气泡点击监听
        requireView().findViewById<TextView>(R.id.id_activity_step_coins_one)?.setOnClickListener {
            if (!JumpUtils.isLogin(true)) {
                return@setOnClickListener
            }
            if (mBubbleData != null) {
                val bubble = mBubbleData!![0]
                val userStep = requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.progress ?: 0
                if (bubble.type == 3) {//步数
                    var needStep = bubble.coins * 10
                    if (userStep < needStep) {
                        Utils.showToast(AppliContext.get(), "还差${needStep - userStep}步就可以领取啦")
                        return@setOnClickListener
                    }
                    // Tells the presenter how many steps the bubble consumed; only type 3 bubbles
                    // reach this call.
                    mPresenter?.updateStepCount(bubble.coins * 10)
                }
                // Hiding comes before isBubbleViewShow so that tapping the last visible bubble
                // counts it as gone and triggers the refetch.
                requireView().findViewById<TextView>(R.id.id_activity_step_coins_one)?.visibility = View.GONE
                //获取气泡数值
                if (!isBubbleViewShow()) {
                    mPresenter?.getBubbleList(requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.progress?.toString() ?: "0")
                }
                MobclickAgent.onEvent(AppliContext.get(), EventUtils.BOOKRACK_CLICK, bubble.type.toString())
                AdDialog.showRewardDialog(mActivity, CoinEntity.REWARD_BUBBLES.toLong(), bubble.sessionId, null)
            }
        }

        // Same flow as the first bubble, for list entry 1.
        requireView().findViewById<TextView>(R.id.id_activity_step_coins_two)?.setOnClickListener {
            if (!JumpUtils.isLogin(true)) {
                return@setOnClickListener
            }
            if (mBubbleData != null) {
                val bubble = mBubbleData!![1]
                val userStep = requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.progress ?: 0
                if (bubble.type == 3) {//步数
                    var needStep = bubble.coins * 10
                    if (userStep < needStep) {
                        Utils.showToast(AppliContext.get(), "还差${needStep - userStep}步就可以领取啦")
                        return@setOnClickListener
                    }
                    mPresenter?.updateStepCount(bubble.coins * 10)
                }
                requireView().findViewById<TextView>(R.id.id_activity_step_coins_two)?.visibility = View.GONE
                //获取气泡数值
                if (!isBubbleViewShow()) {
                    mPresenter?.getBubbleList(requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.progress?.toString() ?: "0")
                }
                MobclickAgent.onEvent(AppliContext.get(), EventUtils.BOOKRACK_CLICK, bubble.type.toString())
                AdDialog.showRewardDialog(mActivity, CoinEntity.REWARD_BUBBLES.toLong(), bubble.sessionId, null)
            }
        }
        // Same flow, for list entry 2.
        requireView().findViewById<TextView>(R.id.id_activity_step_coins_three)?.setOnClickListener {
            if (!JumpUtils.isLogin(true)) {
                return@setOnClickListener
            }
            if (mBubbleData != null) {
                val bubble = mBubbleData!![2]
                val userStep = requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.progress ?: 0
                if (bubble.type == 3) {//步数
                    var needStep = bubble.coins * 10
                    if (userStep < needStep) {
                        Utils.showToast(AppliContext.get(), "还差${needStep - userStep}步就可以领取啦")
                        return@setOnClickListener
                    }
                    mPresenter?.updateStepCount(bubble.coins * 10)
                }
                requireView().findViewById<TextView>(R.id.id_activity_step_coins_three)?.visibility = View.GONE
                //获取气泡数值
                if (!isBubbleViewShow()) {
                    mPresenter?.getBubbleList(requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.progress?.toString() ?: "0")
                }
                MobclickAgent.onEvent(AppliContext.get(), EventUtils.BOOKRACK_CLICK, bubble.type.toString())
                AdDialog.showRewardDialog(mActivity, CoinEntity.REWARD_BUBBLES.toLong(), bubble.sessionId, null)
            }
        }
        // Same flow, for list entry 3.
        requireView().findViewById<TextView>(R.id.id_activity_step_coins_four)?.setOnClickListener {
            if (!JumpUtils.isLogin(true)) {
                return@setOnClickListener
            }
            if (mBubbleData != null) {
                val bubble = mBubbleData!![3]
                val userStep = requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.progress ?: 0
                if (bubble.type == 3) {//步数
                    var needStep = bubble.coins * 10
                    if (userStep < needStep) {
                        Utils.showToast(AppliContext.get(), "还差${needStep - userStep}步就可以领取啦")
                        return@setOnClickListener
                    }
                    mPresenter?.updateStepCount(bubble.coins * 10)
                }
                requireView().findViewById<TextView>(R.id.id_activity_step_coins_four)?.visibility = View.GONE
                //获取气泡数值
                if (!isBubbleViewShow()) {
                    // Passes the step count read at the start of this click instead of reading the
                    // bar again, as the other three handlers do.
                    mPresenter?.getBubbleList(userStep.toString())
                }
                MobclickAgent.onEvent(AppliContext.get(), EventUtils.BOOKRACK_CLICK, bubble.type.toString())
                AdDialog.showRewardDialog(mActivity, CoinEntity.REWARD_BUBBLES.toLong(), bubble.sessionId, null)
            }
        }
        //方式切换
        requireView().findViewById<ImageView>(R.id.id_fragment_step_sport_type)?.setOnTouchListener{view: View, motionEvent: MotionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                // Splits the image width into thirds with integer division: width 300 gives qy
                // 100, so x 150 selects TYPE 1 and x 250 selects TYPE 2. A touch outside 0..width
                // leaves TYPE unchanged.
                var width = requireView().findViewById<ImageView>(R.id.id_fragment_step_sport_type)?.width?:0
                var qy = width / 3
                if (motionEvent.x >= 0 && motionEvent.x <= qy) {
                    TYPE = 0
                } else if (motionEvent.x > qy && motionEvent.x <= qy * 2){
                    TYPE = 1
                } else if (motionEvent.x > qy * 2 && motionEvent.x <= width) {
                    TYPE = 2
                }
                Log.d("dbg", "width:$width")
                Log.d("dbg", "x:${motionEvent.x}")
            }
            // Returning false leaves the event unconsumed, so the click listener still fires on
            // release and sees the TYPE chosen on ACTION_DOWN.
            false
        }

        // Applies the TYPE chosen by the touch listener to the views and preference, then asks the
        // presenter to update the step data.
        requireView().findViewById<ImageView>(R.id.id_fragment_step_sport_type)?.setOnClickListener {
            updateSportTypeView()
            mPresenter?.updateStep()
        }
        // Draws the selector for the TYPE loaded from the preference when the view opens.
        updateSportTypeView()
    }

    /**
     * Saves TYPE to the preference and swaps the selector background and the sport icon; a TYPE
     * outside 0 to 2 changes nothing.
     */
    private fun updateSportTypeView() {
        if (TYPE == 0) {
            SettingPreference.setSportType(0)
            requireView().findViewById<ImageView>(R.id.id_fragment_step_sport_type)?.setBackgroundResource(R.drawable.step_go_select_bg)
            requireView().findViewById<ImageView>(R.id.id_activity_step_sport_type_icon)?.setBackgroundResource(R.drawable.step_go_icon)
        } else if (TYPE == 1){
            SettingPreference.setSportType(1)
            requireView().findViewById<ImageView>(R.id.id_fragment_step_sport_type)?.setBackgroundResource(R.drawable.step_run_select_bg)
            requireView().findViewById<ImageView>(R.id.id_activity_step_sport_type_icon)?.setBackgroundResource(R.drawable.step_run_icon)
        } else if (TYPE == 2){
            SettingPreference.setSportType(2)
            requireView().findViewById<ImageView>(R.id.id_fragment_step_sport_type)?.setBackgroundResource(R.drawable.step_car_select_bg)
            requireView().findViewById<ImageView>(R.id.id_activity_step_sport_type_icon)?.setBackgroundResource(R.drawable.step_car_icon)
        }
    }

    override fun layoutID(): Int {
        return R.layout.fragment_step
    }

    override fun data() {
        super.data()
        //更新数据
        userVisibleHint = true
        updateData()
    }

    private fun updateData() {

    }

    /**
     * Loads only once the fragment is initialised and visible. Bubbles are requested only when
     * none are showing, so unclaimed bubbles are not replaced.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        if (isInitial && isVisible) {
            mPresenter?.getTopAd()
            mPresenter?.getTaskList()
            if (!isBubbleViewShow()) {
                mPresenter?.getBubbleList(requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.progress?.toString()?:"0")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPause) {
            // Sends the bar's current progress as a string, or "0" when the bar is missing.
            mPresenter?.getBubbleList(requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.progress?.toString()?:"0")
        }
        isPause = false
    }

    /**
     * Ignores null lists and lists with fewer than four entries, which keeps the previous data.
     * Type 1 shows "?", types 2 and 3 show the coin value, and type 3 also reveals the matching
     * _str label. All four bubbles are made visible at the end.
     */
    override fun setBubbleData(list: List<BubbleEntity>?) {
        if (list != null && list.size >= 4) {
            mBubbleData = list
            if (mBubbleData!![0].type == 1) {//未展示
                requireView().findViewById<TextView>(R.id.id_activity_step_coins_one)?.text = "?"
            } else if (mBubbleData!![0].type == 3 || mBubbleData!![0].type == 2) {//步数 & 金币
                requireView().findViewById<TextView>(R.id.id_activity_step_coins_one)?.text = list[0].coins.toString()
                if (mBubbleData!![0].type == 3) {
                    requireView().findViewById<TextView>(R.id.id_activity_step_coins_one_str)?.visibility = View.VISIBLE
                }
            }
            if (mBubbleData!![1].type == 1) {//未展示
                requireView().findViewById<TextView>(R.id.id_activity_step_coins_two)?.text = "?"
            } else if (mBubbleData!![1].type == 3 || mBubbleData!![1].type == 2) {//步数 & 金币
                requireView().findViewById<TextView>(R.id.id_activity_step_coins_two)?.text = list[1].coins.toString()
                if (mBubbleData!![1].type == 3) {
                    requireView().findViewById<TextView>(R.id.id_activity_step_coins_two_str)?.visibility = View.VISIBLE
                }
            }
            if (mBubbleData!![2].type == 1) {//未展示
                requireView().findViewById<TextView>(R.id.id_activity_step_coins_three)?.text = "?"
            } else if (mBubbleData!![2].type == 3 || mBubbleData!![2].type == 2) {//步数 & 金币
                requireView().findViewById<TextView>(R.id.id_activity_step_coins_three)?.text = list[2].coins.toString()
                if (mBubbleData!![2].type == 3) {
                    requireView().findViewById<TextView>(R.id.id_activity_step_coins_three_str)?.visibility = View.VISIBLE
                }
            }
            if (mBubbleData!![3].type == 1) {//未展示
                requireView().findViewById<TextView>(R.id.id_activity_step_coins_four)?.text = "?"
            } else if (mBubbleData!![3].type == 3 || mBubbleData!![3].type == 2) {//步数 & 金币
                requireView().findViewById<TextView>(R.id.id_activity_step_coins_four)?.text = list[3].coins.toString()
                if (mBubbleData!![3].type == 3) {
                    requireView().findViewById<TextView>(R.id.id_activity_step_coins_four_str)?.visibility = View.VISIBLE
                }
            }
            requireView().findViewById<TextView>(R.id.id_activity_step_coins_one)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.id_activity_step_coins_two)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.id_activity_step_coins_three)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.id_activity_step_coins_four)?.visibility = View.VISIBLE
            // Cancels the RxTimerUtil timer once bubbles are shown; onPause and onInvisible cancel
            // it too.
            RxTimerUtil.cancel()
        }
    }

    override fun onPause() {
        super.onPause()
        // isPause is set after the timer is cancelled, and onResume reads it to decide whether to
        // refetch bubbles.
        RxTimerUtil.cancel()
        isPause = true
    }

    override fun onInvisible() {
        super.onInvisible()
        RxTimerUtil.cancel()
    }

    override fun onDestroy() {
        mPresenter?.onDestory()
        super.onDestroy()
    }

    /**
     * Derives readouts from the raw step count: 4000 steps gives 4000 * 0.5 / 1000 = 2.00 km, and
     * a walking calorie value of 2 * 60 * 0.8214 = 98.57, truncated to 98.
     */
    override fun updateStepProgress(progress : Int, awardCount: Int) {
        var km : Float = progress.toFloat() * 0.5f / 1000f
        var format = DecimalFormat("0.00")
        requireView().findViewById<TextView>(R.id.id_fragment_step_km)?.text = format.format(km).toString()
        var SdivNote: Int
        var hunit: Int
        var mdivNote : Int
        // 运动时长（秒）
        var time = (progress.toFloat() / 2).toDouble() * 1.38
        hunit = 0
        // Below 60 seconds both hours and minutes show 0.
        if (time < 60) {
            mdivNote = 0
            SdivNote = 0
        } else {
            if (time < 60 * 60) {
                SdivNote = 0
                hunit= 0
            } else {
                SdivNote= (time / 3600).toInt()
                hunit= (3600 * SdivNote).toInt()
            }
            mdivNote = ((time - hunit)/60).toInt()
        }
        requireView().findViewById<TextView>(R.id.id_fragment_step_hh)?.text =SdivNote.toString()
        requireView().findViewById<TextView>(R.id.id_fragment_step_mm)?.text = mdivNote.toString()
        // Only TYPE 0, 1 or 2 update the calorie text; any other value leaves the previous text.
        if (TYPE == 0) {
            requireView().findViewById<TextView>(R.id.id_fragment_step_cal)?.text = ((km * 60 * 0.8214).toInt()).toString()
        } else if (TYPE == 1) {
            requireView().findViewById<TextView>(R.id.id_fragment_step_cal)?.text = ((km * 60 * 1.036).toInt()).toString()
        } else if (TYPE == 2) {
            requireView().findViewById<TextView>(R.id.id_fragment_step_cal)?.text = ((km * 60 * 0.6142).toInt()).toString()
        }
        //设置进度，需要减去当日记录的初始步数
        var startTime = 0
        var s = SettingPreference.getStepNum()
        if (!TextUtils.isEmpty(s)) {
            var array = s.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (array.size == 2 && TextUtils.equals(array[0], Utils.getNowDate())) {
                startTime = array[1].toIntOrNull() ?: 0
            }
        }
        requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.setProgressDesc((progress - startTime).toString())
        requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.setProgress((progress - startTime))

        // Compares the bar's progress after the subtraction, so the 1000-step threshold counts
        // only today's steps past the stored start. Reaching it switches the button to the
        // animated GIF and enables the draw.
        if (requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.getProgress()?:0 >= 1000) {
            Glide.with(AppliContext.get()).asGif().load(R.drawable.step_btn_select_bg).into(requireView().findViewById<ImageView>(R.id.id_activity_step_desc))
            isClickEnabled = true
        } else {
            Glide.with(AppliContext.get()).load(R.drawable.step_btn_bg).into(requireView().findViewById<ImageView>(R.id.id_activity_step_desc))
            isClickEnabled = false
        }
    }

    /**
     * Sets the bar maximum to the last rule value and passes the full rule list. The request for
     * today's steps comes after this, so the scale is in place before updateStepProgress draws.
     */
    override fun initStepProgress(data: StepEntity) {
        TextUtils.isEmpty(data.desc)
        var rules = data.stepRules
        if (rules!= null && rules.size > 0) {
            requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.maxProgress = rules[rules.size-1]
            requireView().findViewById<StepProgressBar>(R.id.id_activity_step_view)?.setCauseList(data.stepRules)
        }
        //进入页面之后，请求当前步数
        mPresenter?.getTodayStep()
    }

    /**
     * Shows the first ad image or a default drawable, fixes the banner height at 87 dp, and opens
     * the ad through JumpUtils.adJump after a login check.
     */
    override fun setTopAdView(entity: NewsEntity) {
        var layoutParams = requireView().findViewById<ImageView>(R.id.id_activity_step_banner)?.layoutParams
        if (entity.images != null && (entity.images?.size ?: 0) > 0) {
            Glide.with(AppliContext.get()).load(entity.images!![0]).into(requireView().findViewById<ImageView>(R.id.id_activity_step_banner))
        } else {
            Glide.with(AppliContext.get()).load(R.drawable.load_defalt).into(requireView().findViewById<ImageView>(R.id.id_activity_step_banner))
        }
        layoutParams?.height = Utils.dip2px(87)
        requireView().findViewById<ImageView>(R.id.id_activity_step_banner)?.layoutParams = layoutParams
        // This findViewById result is not null-checked, unlike the other calls on the banner.
        requireView().findViewById<ImageView>(R.id.id_activity_step_banner).setOnClickListener {
            if (!JumpUtils.isLogin(true)) {
                return@setOnClickListener
            }
            JumpUtils.adJump(entity)
        }
    }

    override fun setBottomAdView(entity: NewsEntity) {
        if (entity.images != null && (entity.images?.size ?: 0) > 0) {
        }
    }

    /**
     * Shows the coin amount returned by the presenter in the centre dialog.
     */
    override fun addCoinsSuc(data: Int) {
        CenterDialog.showCoinsDialog(mActivity, "$data")
    }

    /**
     * Shows the presenter's failure message as a toast.
     */
    override fun drawFail(str: String) {
        Utils.showToast(mActivity, str)
    }

    /**
     * Replaces the whole task list and redraws the adapter.
     */
    override fun updateTaskView(data: List<NewsEntity>) {
        mAdapter?.clear()
        mAdapter?.appendToList(data)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * True if any of the four bubble views is visible; a refetch is requested only when this is
     * false.
     */
    private fun isBubbleViewShow() : Boolean{
        return requireView().findViewById<TextView>(R.id.id_activity_step_coins_one)?.visibility == View.VISIBLE
            || requireView().findViewById<TextView>(R.id.id_activity_step_coins_two)?.visibility == View.VISIBLE
            || requireView().findViewById<TextView>(R.id.id_activity_step_coins_three)?.visibility == View.VISIBLE
            || requireView().findViewById<TextView>(R.id.id_activity_step_coins_four)?.visibility == View.VISIBLE
    }
}
