/*
 * Renders the user's profile page: init wires the click handlers and creates a UserPresenter, and
 * the page asks that presenter for fresh user info when it first becomes visible (lazyLoad) and
 * again on each resume that follows a pause. The presenter answers through updataUserInfoSuc or
 * updataUserInfoFaild, and both redraw from the user info cached in SettingPreference, so a failed
 * request still shows whatever is stored. Step totals arrive asynchronously from DBUtils
 * callbacks, and the avatar is loaded with Glide. The presenter is released in onDestroyView.
 */
package com.ym.orchard.page.user.fragment

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.user.activity.SettingMoreActivity
import com.ym.orchard.page.user.activity.SettingUserDataActivity
import com.ym.orchard.page.user.contract.UserContract
import com.ym.orchard.page.user.presenter.UserPresenter
import com.ym.orchard.page.user.service.DBCallback
import com.ym.orchard.page.user.service.DBUtils
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseFragment
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.ReadTimeEntity
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import kotlinx.android.synthetic.main.fragment_new_user.*
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class UserFragment : BaseFragment(), UserContract.View {

    var mUserPresenter: UserContract.Presenter? = null

    /**
     * Listeners are registered before the presenter is assigned; the invite-code handler reads
     * mUserPresenter only when tapped, by which point init has set it. The clipboard service is
     * taken from the application context, and a failed cast gives null rather than an exception.
     */
    override fun init(view: View?) {
        initListener()
        mUserPresenter = UserPresenter(this)
        cm = AppliContext.get()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    }

    /**
     * Most handlers below first call JumpUtils.isLogin and return from the lambda without
     * navigating when it returns false.
     */
    private fun initListener() {
        id_fragment_user_setting_layout?.setOnClickListener {
            var loginIntent = Intent(context, SettingMoreActivity::class.java)
            startActivity(loginIntent)
        }
        user_member_my_totalCoins_layout?.setOnClickListener {
        }
        user_member_my_todayCoins_layout?.setOnClickListener {
        }
        id_fragment_user_feedback_layout?.setOnClickListener {
        }

        user_member_coins_team?.setOnClickListener {
        }


        user_member_coins_mingxi?.setOnClickListener {
            // 明细
            if (!JumpUtils.isLogin()) {
                return@setOnClickListener
            }
            val coinUrl: String = SettingPreference.getCoinUrl()
            JumpUtils.intentWelfareCenterActivity(coinUrl, "")
        }
        item_data_layout?.setOnClickListener {
            // 步数设置
            if (!JumpUtils.isLogin()) {
                return@setOnClickListener
            }
            JumpUtils.intentStepSettingActivity()
        }
        item_step_layout?.setOnClickListener {
            // 步数统计
            if (!JumpUtils.isLogin()) {
                return@setOnClickListener
            }
            JumpUtils.intentStepStatisticsActivity()
        }
        id_fragment_user_invite_img?.setOnClickListener {//邀请好友
            if (!JumpUtils.isLogin()) {
                return@setOnClickListener
            }
            JumpUtils.h5Jump("邀请好友", Constant.Param.inviteUrl)

        }
        id_fragment_user_un_login?.setOnClickListener {//1.未登陆时点击立即登陆
            if (!JumpUtils.isLogin()) {
                return@setOnClickListener
            }
        }

        id_fragment_user_icon?.setOnClickListener {//1.未登陆时点击立即登陆
            if (!JumpUtils.isLogin()) {
                return@setOnClickListener
            }
            var loginIntent = Intent(context, SettingUserDataActivity::class.java)
            startActivity(loginIntent)
        }
        user_member_coins_exchange?.setOnClickListener {
            if (!JumpUtils.isLogin()) {
                return@setOnClickListener
            }
            JumpUtils.withdrawJump()
        }

        // Whether the invite-code entry is usable is decided once here, from cached user info. The
        // row stays clickable only when codeAwardStatus is exactly 0. Null or any other value
        // hides it and removes its listener. INVISIBLE keeps the row's space in the layout.
        val codeAwardStatus = SettingPreference.getUserInfoData()?.codeAwardStatus
        if (codeAwardStatus == null || codeAwardStatus != 0) { // 已写邀请码
            id_fragment_user_invite_code_layout?.visibility = View.INVISIBLE
            id_fragment_user_invite_code_layout?.setOnClickListener(null)
        } else { // 未写邀请码
            id_fragment_user_invite_code_layout?.setOnClickListener {
                CenterDialog.showDialogInviteCode(mActivity, object : AdCallback<String> {
                    override fun onResult(code: Int, result: String?) {
                        // A null dialog result is passed on as an empty string, so bindInviteCode
                        // always receives a non-null code.
                        mUserPresenter?.bindInviteCode(result ?: "")
                    }
                })
            }
        }
    }

    /**
     * 邀请码绑定成功
     */
    override fun bindInviteCodeSuc() {
        // Applies the same hiding as the setup path, so the row cannot be tapped again after a
        // successful bind.
        id_fragment_user_invite_code_layout?.visibility = View.INVISIBLE
        id_fragment_user_invite_code_layout?.setOnClickListener(null)
    }

    /**
     * 剪切板
     */
    private var cm: ClipboardManager? = null

    /**
     * When cm is null the copy is skipped, but the toast is still shown.
     */
    fun getCacheData(copyText: String?) {
        cm?.text = copyText
        Utils.showToast(mActivity, "邀请码已复制到粘贴板")
    }

    /**
     * 更新数据
     */
    private fun updateUserData() {
        mUserPresenter?.requestUserInfo()

    }

    override fun data() {
        super.data()
        userVisibleHint = true
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Both flags must hold. Calls made before the view is set up, or while the fragment is
        // hidden, load nothing.
        if (isVisible && isInitial) {
            getReadTime()
            updateUserData()
            Log.d("userfragment", "lazyLoad");
        }
    }

    /**
     * Set in onPause and cleared in onResume. This makes onResume refresh only when returning from
     * a pause, so the first resume after creation leaves the initial load to lazyLoad.
     */
    private var isPause: Boolean = false
    override fun onResume() {
        super.onResume()
        if (isPause) {
            updateUserData()
        }
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    /**
     * 获取阅读时长
     */
    private fun getReadTime() {
        ApiClient.userApi.getReadTime().compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<ReadTimeEntity>() {
            override fun onSuccess(result: ReadTimeEntity?) {
                //判断是否有在线阅读时长
                var readTime = (result?.total ?: 0) / 60
                if (readTime > 0) {
                    if (readTime >= 60) {
                        var hour = readTime / 60
                    }
                }
            }

            override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
            }

        })
    }

    /**
     * Success and failure take the same path. Both redraw from the cached profile, not from a
     * response object.
     */
    override fun updataUserInfoSuc() {
        updataUserView()
    }

    override fun updataUserInfoFaild() {
        updataUserView()
    }

    /**
     * 更新视图
     */
    fun updataUserView() {
        // A null result from SettingPreference selects the logged-out layout in updateLoginView.
        var userInfo = SettingPreference.getUserInfoData()
        updateSignView(userInfo)
        updateLoginView(userInfo)
        isMember(userInfo)

    }

    /**
     * 更新签到视图
     */
    fun updateSignView(user: UserInfoEntity?) {
        user?.isSignIn
    }

    /**
     * 更新登录视图
     */
    fun updateLoginView(user: UserInfoEntity?) {
        // The two step queries run independently, and each callback writes only its own TextView.
        // They can therefore finish in either order after the avatar and name are already set.
        if (user != null) {
            // 今日步数
            DBUtils.getInstance().getTodayStep(Utils.getNowDate(), object : DBCallback<String> {
                override fun onResult(code: Int, result: String) {
                    Log.d("StepService", "insert: $result")
                    val empty = TextUtils.isEmpty(result)
                    var step = 0
                    if (!empty) {
                        val list = Utils.str2listStep(result)
                        if (list != null && list.size > 0) {
                            step = list[0].step.toInt()
                        }
                    }
                    user_member_my_todayCoins?.text = "" + step
                }
            })
            // 累计步数
            DBUtils.getInstance().getTotalStep(object : DBCallback<String> {
                override fun onResult(code: Int, result: String) {
                    Log.d("StepService", "insert: $result")
                    val empty = TextUtils.isEmpty(result)
                    var step = 0
                    if (!empty) {
                        val list = Utils.str2listStep(result)
                        if (list != null && list.size > 0) {
                            // The total adds every record's step value. For example, records of
                            // 1200 and 800 show 2000.
                            for (data in list) {
                                step += data.step.toInt()
                            }
                        }
                    }
                    user_member_my_totalCoins?.text = "" + step
                }
            })
            // The avatar is circle-cropped. A null headimgurl is loaded as an empty string, which
            // falls through to the user_default_icon error drawable.
            Glide.with(AppliContext.get())
                    .load(user.headimgurl ?: "")
                    .apply(RequestOptions().transform(CircleCrop()).error(R.drawable.user_default_icon))
                    .into(id_fragment_user_icon)
            id_fragment_user_un_login?.visibility = View.GONE
            id_fragment_user_name?.visibility = View.VISIBLE
            id_fragment_user_name?.text = user.nickname
            // The cash estimate is shown only from 1000 coins. movePointLeft(4) divides by 10000,
            // and "0.0" with RoundingMode.DOWN truncates to one decimal. For example, 12345 coins
            // gives 1.2345, shown as 约1.2元, and 1000 coins gives 约0.1元. Anything below 1000 would
            // truncate to 0.0, so the label is hidden instead.
            if ((user.availCoins ?: 0) >= 1000) {
                val format = DecimalFormat("0.0")
                format.roundingMode = RoundingMode.DOWN
                id_fragment_user_cash_value?.text = "约" + format.format(BigDecimal.valueOf((user.availCoins ?: 0).toLong()).movePointLeft(4)) + "元"
                id_fragment_user_cash_value?.visibility = View.VISIBLE
            } else {
                id_fragment_user_cash_value?.visibility = View.INVISIBLE
            }
        } else {
            // In the logged-out state both step counters reset to 0, the cash label is hidden, and
            // the placeholder icon and login prompt replace the name.
            user_member_my_todayCoins?.text = "0"
            user_member_my_totalCoins?.text = "0"
            id_fragment_user_cash_value?.visibility = View.INVISIBLE
            id_fragment_user_icon?.setImageResource(R.drawable.user_icon_test)
            id_fragment_user_un_login?.text = "点击头像登录"
            id_fragment_user_un_login?.visibility = View.VISIBLE
            id_fragment_user_name?.visibility = View.GONE
        }
    }

    fun isMember(user: UserInfoEntity?) {
        val vipStates: String
        val vipEndDate: String?
        val vipDesc: String
        var memberStatus = user?.membStatus
        if (TextUtils.equals(memberStatus, "1")) {
            vipStates = getString(R.string.activity_member_centerr_states_true_text)// 已开通
            vipEndDate = user?.membEndTime
            if (TextUtils.isEmpty(vipEndDate)) {
            }
        } else {
            vipDesc = getString(R.string.activity_member_center_desc_text)
        }
    }


    override fun layoutID(): Int {
        return R.layout.fragment_new_user
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter's destory runs with the view's teardown. The mUserPresenter reference
        // itself stays assigned.
        mUserPresenter?.destory()
    }


}
