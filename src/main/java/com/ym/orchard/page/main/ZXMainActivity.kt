/*
 * Hosts the main screen, where a bottom navigation bar switches among tab fragments that are kept
 * by tag and toggled with hide and show. A main presenter and a novel presenter report back
 * through the View callbacks below. Start-up in init sets the tab listener after a delay,
 * subscribes to three RxBus topics, checks for updates, runs novel init, and may prompt for login
 * and sign-in. A sign-in result opens a dialog whose ad button plays a reward video; closing the
 * video asks the presenter to double the reward, and the answer opens a second dialog. The RxBus
 * subscriptions and the package receiver opened here are released in onDestroy.
 */
package com.ym.orchard.page.main

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.drabevia.sdk.mduisdk.AdManager
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.PlatformConfig
import com.xiaomi.mipush.sdk.MiPushClient
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.bookshelf.widget.LoadingDialog
import com.ym.orchard.page.collect.view.CollectFragment
import com.ym.orchard.page.home.fragment.NovelShopFragment
import com.ym.orchard.page.home.view.BottomNavigationHelper
import com.ym.orchard.page.home.view.NavigationBottomView
import com.ym.orchard.page.main.contract.MainContract
import com.ym.orchard.page.main.contract.NovelContract
import com.ym.orchard.page.main.presenter.MainPresenter
import com.ym.orchard.page.main.presenter.NovelPresenter
import com.ym.orchard.page.user.activity.StepFragment
import com.ym.orchard.page.user.activity.WxImpl
import com.ym.orchard.page.user.fragment.UserFragment
import com.ym.orchard.page.welfare.fragment.WelfareCenterFragment
import com.ym.orchard.util.down.UpdateVersionManager
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.dialog.AdDialog
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.contract.NetConfig
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.net.model.data.NovelInitEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.StatusBarUtils
import com.renlabex.cms.utils.Utils
import com.renlabex.video.page.fragment.VideoListFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_main.*

class ZXMainActivity : WxImpl(), NavigationBottomView.OnTabSelectedListener, MainContract.View, NovelContract.View {
    // Package-change receiver created once in onStart; a non-null value also stops onStart from
    // registering a second one.
    var installedReceiver: com.ym.orchard.utils.server.InstalledReceiver?=null
    private var mOpenPageObservable: Observable<Int>? = null
    var mHeadReawsNumObservable: Observable<String>? = null
    private var mSignObservable: Observable<Int>? =null

    private var mCollectFragment: StepFragment? = null
    private var mInformationFragment: VideoListFragment? = null
    private var mWelfareCenterFragment: VideoListFragment? = null
    private var mTeamFragment: WelfareCenterFragment? = null
    private var mUserFragment: UserFragment? = null

    private var mFragmentManager: FragmentManager? = null
    private val fragmentTag = "fragment"
    // Fragment currently on screen; the next tab switch hides it before showing the new one.
    private var mCurrentShowFragment: Fragment? = null

    // True only during the 1500 ms after a first back press, and makes a second press inside that
    // window exit.
    private var mPrepareExit = false
    var presenter: MainContract.Presenter? = null
    private var isWx:Boolean = false
    // Ad returned with the last sign-in, kept so the doubled-reward dialog can show the same ad
    // later.
    var data:NewsEntity?=null

    override fun layoutID(): Int = R.layout.activity_main

    override fun init() {
        super.init()
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")

        mFragmentManager = supportFragmentManager

        // Runs 200 ms later on the navigation view's queue, so no tab fragment is shown before
        // then.
        id_main_navigation?.postDelayed({
            id_main_navigation?.setTabSelectedListener(this)
            id_main_navigation?.setItemData()
            // A non-numeric default tab falls back to 6; for example "abc" gives null, so tab 6
            // (the StepFragment page) is selected.
            var sf = Constant.DETAULT_TAB.toIntOrNull()
            if (sf == null) sf = 6
            BottomNavigationHelper.selectTabInternal(sf);
        }, 200)

        initObservable()
        // The update check is skipped only when the stored cancel date equals today's date from
        // Utils.getNowDate.
        if (!TextUtils.equals(Utils.getNowDate(), SettingPreference.getCancelUpdateDate())) {
            val updateVersionManager = UpdateVersionManager(this)
            updateVersionManager.checkUpdate()
        }
        AdDataSupport.init(this)

        presenter = MainPresenter(this)
        NovelPresenter(this).initNovel()
        if (!JumpUtils.isLogin(false)) {
            // Choosing login in the dialog sets isWx, which later arms the login timeout in
            // onResume, then hands over to onWxLogin.
            CenterDialog.showLoginDialog(this, object : AdCallback<String> {
                override fun onResult(code: Int, result: String?) {
                    isWx = true
                    onWxLogin()
                }
            })
        }
        // Whatever gender type is stored, it is forced to 1.
        if (SettingPreference.getGenderType() != 1) {
            SettingPreference.setGender(1)
        }

        // The ad manager is set up only once a uid exists; loginSuc repeats this after a fresh
        // login.
        if (!TextUtils.isEmpty(SettingPreference.getUid())) {
            AdManager.getInstance(this).init(this, "YOUR_MDAD_APP_ID", SettingPreference.getUid(), "YOUR_MDAD_APP_KEY")
        }
        if (Constant.home_signin == 1) {
            presenter?.signin()
        }
    }
    // Adds the awarded coins to the cached user info before the dialog opens, so the home view can
    // show the new total right away.
    override fun onSignInSuc(coinEntity: CoinEntity,ad:NewsEntity?) {
        data = ad
        EventUtils.onEvent("news_page","签到")
         val userInfoEntity = SettingPreference.getUserInfoData()
         // A missing coin balance counts as 0, so 0 plus 20 awarded coins stores 20.
         userInfoEntity?.availCoins = (userInfoEntity?.availCoins ?: 0) + coinEntity.coins
         SettingPreference.saveUserInfo(userInfoEntity)
        if(mCurrentShowFragment is HomeFragment){
            (mCurrentShowFragment as HomeFragment).updateCoinsView()
        }
        AdDialog.showSignIn(this,ad,coinEntity, View.OnClickListener {   //看广告按钮
            toAwardVideoPage(coinEntity)
        })
     }
    // Each topic registered here must be unregistered under the same name in onDestroy.
    fun initObservable() {
        mOpenPageObservable = RxBus.get().register("open_main_page", Int::class.java)
        mOpenPageObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer {
            if (id_main_navigation?.getSelectId() != it) {
                // Request 7 has no tab of its own and opens tab 2; other values select that tab,
                // and a request for the tab already selected is ignored.
                if(it!=null && it == 7){
                    id_main_navigation?.selectTabInternal(2)
                }else{
                    id_main_navigation?.selectTabInternal(it)
                }
            }
        }, Consumer {

        })
        mHeadReawsNumObservable = RxBus.get().register("ZXMainActivity", String::class.java)
        mHeadReawsNumObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer {
        }, Consumer {

        })
        // Any event on the "sign" topic triggers another sign-in request, whatever its value.
        mSignObservable = RxBus.get().register("sign", Int::class.java)
        mSignObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer {
             presenter?.signin()
        }, Consumer {

        })
    }
    override fun onTabSelected(vId: Int) {
        EventUtils.onSwitchTabClick(vId)
        switchPage(vId)
    }

    override fun before() {
        super.before()
        // android p刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
        }
        // Together with the transparent status bar, this lets content draw under the status bar.
        id_activity_main_layout?.fitsSystemWindows = false
        StatusBarUtils.transportStatus(this, resources.getColor(R.color.transparent))
    }

    private fun switchPage(vId: Int) {
        addMainTabFragment(vId)
    }

    private fun addMainTabFragment(index: Int) {
        // Tags are "fragment" plus the index, for example "fragment4"; looking up by tag finds a
        // fragment the manager already holds instead of creating a duplicate.
        val aimFragmentTag = fragmentTag + index
        var aimFragment = mFragmentManager?.findFragmentByTag(aimFragmentTag)
        if (aimFragment == null) {
            // Only indexes 6, 3 and 4 build a fragment here; each build is counted once in
            // analytics, since later switches find it by tag.
            when (index) {
                6 -> {
                    if (mCollectFragment == null) {
                        mCollectFragment = StepFragment()
                    }
                    aimFragment = mCollectFragment
                    MobclickAgent.onEvent(AppliContext.get(), EventUtils.BOOKRACK_CLICK)
                }
                3 -> {
                    if (mWelfareCenterFragment == null) {
                        mWelfareCenterFragment = VideoListFragment()
                    }
                    aimFragment = mWelfareCenterFragment
                    MobclickAgent.onEvent(AppliContext.get(), EventUtils.TASK_CLICK)
                }
                4 -> {
                    if (mUserFragment == null) {
                        mUserFragment = UserFragment()
                    }
                    aimFragment = mUserFragment
                    MobclickAgent.onEvent(AppliContext.get(), EventUtils.USER_CLICK)
                }
            }
        }
        // An unknown index with no tagged fragment leaves the current page untouched.
        if (aimFragment == null) return
        val aimTransaction = mFragmentManager?.beginTransaction()
        // Adds the fragment only when it is neither attached nor registered under its tag, so it
        // is never added twice.
        if (!aimFragment!!.isAdded && supportFragmentManager.findFragmentByTag(aimFragmentTag) == null) {
            aimTransaction?.add(R.id.id_activity_main_fragment_content, aimFragment, aimFragmentTag)
        }
        if (mCurrentShowFragment != null) {
            aimTransaction?.hide(mCurrentShowFragment!!)
        }
        aimTransaction?.show(aimFragment!!)
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state has
        // been saved.
        aimTransaction?.commitAllowingStateLoss()
        // Applies the transaction at once, so the fragment is attached and visible before
        // mCurrentShowFragment is updated.
        supportFragmentManager.executePendingTransactions()
        mCurrentShowFragment = aimFragment

        // Sets the analytics tag for the bottom ad; every other page clears it and hides the ad
        // right away.
        if(mCurrentShowFragment is NovelShopFragment){
            presenter?.getAds("264")
            adType = EventUtils.ACTION_AD_HOME
        }else if(mCurrentShowFragment is CollectFragment){
            presenter?.getAds("264")
            adType = EventUtils.ACTION_AD_COLLECT
        }else{
            adType = ""
            id_main_bottom_ad?.visibility = View.GONE
        }

    }
    override fun onBackPressed() {
        exitBy2Click()
    }
    // Set by onPause, so only a resume that follows a pause repeats sign-in; init already signs in
    // on the first start.
    private var isPause:Boolean = false
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this.applicationContext)
        // Member and coin data are refreshed on every resume.
        undata()
        if (Constant.home_signin == 1 && isPause){
            presenter?.signin()
        }
        isPause = false
        if(isWx){
            // After 5 s, a loading dialog still showing during login gets a failed result;
            // loginSuc and loginFaild clear isWx, which cancels this.
            id_main_bottom_ad?.postDelayed(Runnable {
                if(mLoading.isShowing && isWx){
                    mLoading.setResult(false,"取消登录", 1000)
                }
            },5000L)
        }

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this.applicationContext)
        isPause = true
    }
    private fun exitBy2Click() {
        if (!mPrepareExit) {
            mPrepareExit = true
            Utils.showToast(this, resources.getString(R.string.nav_back_again_finish))
            // Clears the flag after 1.5 s; for example, a second press 1 s after the first exits,
            // but one 2 s later only shows the toast again.
            id_main_navigation?.postDelayed({ mPrepareExit = false }, 1500)
        } else {
            Utils.onExit(this)
        }
    }
    // Asks the presenter to refresh member and coin data; the results come back through the View
    // callbacks.
    fun undata(){
        presenter?.updataMember()
        presenter?.updataCoins()
    }

    override fun onStart() {
        super.onStart()
        if (installedReceiver != null) return
        installedReceiver = com.ym.orchard.utils.server.InstalledReceiver()
        var filter =  IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        // Package broadcasts carry a package data URI, so the filter needs this scheme to match
        // them.
        filter.addDataScheme("package")
        registerReceiver(installedReceiver,filter)
    }

    override fun onDestroy() {
        if(installedReceiver!=null){
            unregisterReceiver(installedReceiver)
        }
        super.onDestroy()
        // Each name must match the one used to register in initObservable.
        RxBus.get().unregister("ZXMainActivity", mHeadReawsNumObservable!!)
        RxBus.get().unregister("open_main_page", mOpenPageObservable!!)
        RxBus.get().unregister("sign",mSignObservable!!)
    }

    // Analytics tag sent with bottom-ad clicks; addMainTabFragment sets it, and it is empty on
    // pages without the ad.
    var adType:String? = ""
    // Shows only the first image; an empty or null image list leaves the ad's visibility
    // unchanged.
    override fun updateAdsSuc(novelEntity: NovelEntity) {
        if((novelEntity.images?.size ?: 0) > 0){
            id_main_bottom_ad?.visibility = View.VISIBLE
            val layoutParams = id_main_bottom_ad?.layoutParams
            Glide.with(AppliContext.get())
                    .asBitmap()
                    .load(novelEntity.images?.get(0))
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val w = resource.width
                            val h = resource.height
                            // Each bitmap dimension is halved with integer division and then
                            // converted from dp, so a 601x200 image becomes dip2px(300) by
                            // dip2px(100).
                            layoutParams?.height = Utils.dip2px(h / 2)
                            layoutParams?.width = Utils.dip2px(w / 2)
                            id_main_bottom_ad?.layoutParams = layoutParams
                            id_main_bottom_ad?.setImageBitmap(resource)
                        }
                    })

            id_main_bottom_ad?.setOnClickListener({
                EventUtils.onAdClick(adType)
                // A null url or title is passed on as an empty string.
                JumpUtils.intentWelfareCenterActivity(novelEntity.url ?: "",novelEntity.title?:"")
            })
        }
    }

    override fun updateAdsFail() {
        id_main_bottom_ad?.visibility = View.GONE
    }

    // Stores the init data and invite link, then stops early when h5_url is null, leaving the
    // NetConfig.H5 addresses as they were.
    override fun callbackSuc(isInitSuc: NovelInitEntity) {
        SettingPreference.saveInitInfo(isInitSuc)
        Constant.Param.inviteUrl = isInitSuc.inviteUrl
        val h5 = isInitSuc.h5_url ?: return
        NetConfig.H5.WEB_URL_READ_HELP = h5.read_help
        NetConfig.H5.WEB_URL_GLOD_DETAIL = h5.glod_detail
        NetConfig.H5.WEB_URL_CHANGE_DETAIL = h5.change_detail
        NetConfig.H5.WEB_URL_WITHDRAW_MATTERS_NEED = h5.matters_need
        NetConfig.H5.MAKE_MONEY = h5.pointsEarned
    }

    override fun callbackFail() {}
    // Loads a reward video for the coins just earned; once it is loaded it is shown at once, and
    // its close event starts the doubling request.
    fun toAwardVideoPage(coinEntity:CoinEntity) {  //翻倍视频
        AdDataSupport.loadSiginInDoubleRewardVideo(coinEntity.coins,object : TTAdNative.RewardVideoAdListener {
             override fun onError(p0: Int, p1: String?) {

             }

             override fun onRewardVideoCached() {

             }

             override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd?) {
                 ttRewardVideoAd?.setRewardAdInteractionListener(object :TTRewardVideoAd.RewardAdInteractionListener{
                     override fun onAdShow() {

                     }

                     override fun onAdVideoBarClick() {

                     }

                     override fun onAdClose() {
                         // Passes the sign-in session id, or an empty string when it is absent,
                         // which the presenter uses to double the reward.
                         val rewardVerifyInfo = coinEntity.sessionId
                         awardVideoClose(rewardVerifyInfo?:"")
                     }

                     override fun onVideoComplete() {

                     }

                     override fun onVideoError() {

                     }

                     override fun onRewardVerify(p0: Boolean, p1: Int, p2: String?) {}

                     override fun onSkippedVideo() {

                     }
                 })
                 ttRewardVideoAd?.setDownloadListener(object :TTAppDownloadListener{
                     override fun onIdle() {

                     }

                     override fun onDownloadActive(p0: Long, p1: Long, p2: String?, p3: String?) {

                     }

                     override fun onDownloadPaused(p0: Long, p1: Long, p2: String?, p3: String?) {

                     }

                     override fun onDownloadFailed(p0: Long, p1: Long, p2: String?, p3: String?) {

                     }

                     override fun onInstalled(p0: String?, p1: String?) {

                     }

                     override fun onDownloadFinished(p0: Long, p1: String?, p2: String?) {

                     }

                 })
                 ttRewardVideoAd?.showRewardVideoAd(this@ZXMainActivity)
             }

         })

    }
    fun awardVideoClose(sessionId:String){ //广告关闭
        presenter?.doublingAward(sessionId)
    }
    // Uses the ad kept from the last sign-in, so this dialog shows the same ad as the first one.
    override fun onDateDoubleCoinsSuc(result: CoinEntity?) {
        AdDialog.showSignInDouble(this,data,result,null)
    }

    override fun onDateDoubleCoinsFail() {}
    // Forwards the login token and openid to the presenter, with null becoming an empty string;
    // the outcome arrives in loginSuc or loginFaild.
    override fun onWxSuccess(token: String?, openid: String?) {
        presenter?.wxLogin(token?:"",openid?:"")
    }

    // Clears isWx so the pending timeout in onResume does not overwrite this message.
    override fun loginFaild(msg: String) {
        isWx = false
        mLoading.setResult(false,msg, 1000)
    }

    override fun loginSuc() {
        isWx = false
        Log.e("loginTAG","loginSuc")
        if(!TextUtils.isEmpty(SettingPreference.getUid())){
            // Binding the push alias to the uid happens only when a uid is present after login.
            AdManager.getInstance(AppliContext.get()).init(this,"YOUR_MDAD_APP_ID", SettingPreference.getUid(), "YOUR_MDAD_APP_KEY")
            MiPushClient.setAlias(AppliContext.get(), SettingPreference.getUid(), null)
        }
        // When the success dialog is dismissed, forced login is cleared, and a non-zero
        // newAwardFlag opens the withdraw page.
        mLoading?.setResult(true, "登录成功", 500, LoadingDialog.OnDissListener {
            Constant.force_login = 0
            if(Constant.newAwardFlag != 0){
                JumpUtils.withdrawJump() //新人奖励
            }
        })
    }
}
