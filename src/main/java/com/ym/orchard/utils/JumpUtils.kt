/*
 * Builds Fragments with argument Bundles and starts Activities through Intents, most of them from
 * the application context returned by AppliContext.get(), which is why most launches add
 * FLAG_ACTIVITY_NEW_TASK. The login checks read token, uid and user info from SettingPreference;
 * when any one is missing they wipe all three and may open the login screen. Ad and news items are
 * routed by their open type: adJump(AdEntity) sends them to a reward video page, a web page, a
 * deep link, an in-app screen or a WeChat mini program. adJump(NewsEntity) handles download and
 * deep-link types itself and turns every other type into an AdEntity for the first dispatcher.
 * News and video launches flatten the entity into extras, start only when Utils.checkDoubleClick
 * returns true, and then save the entity to SettingPreference.
 */
package com.ym.orchard.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.drabevia.sdk.mduisdk.AdManager
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ym.orchard.page.bookshelf.view.CategoryActivity
import com.ym.orchard.page.bookshelf.view.CategoryFragment
import com.ym.orchard.page.bookshelf.view.DetailsActivity
import com.ym.orchard.page.bookshelf.view.HistoryActivity
import com.ym.orchard.page.bookshelf.view.ReadBookActivity
import com.ym.orchard.page.home.activity.CateActivity
import com.ym.orchard.page.home.activity.HomeTagActivity
import com.ym.orchard.page.home.activity.NewsActivity
import com.ym.orchard.page.home.activity.NewsTabEditActivity
import com.ym.orchard.page.home.activity.VideoViewingActivity
import com.ym.orchard.page.home.fragment.HomeChildrenFragment
import com.ym.orchard.page.home.fragment.HomeTagFragment
import com.ym.orchard.page.home.view.HomeHeadSearchActivity
import com.ym.orchard.page.home.view.SearchResultFragment
import com.ym.orchard.page.main.NovelActivity
import com.ym.orchard.page.main.ZXMainActivity
import com.ym.orchard.page.user.activity.BIMActivity
import com.ym.orchard.page.user.activity.BindPhoneActivity
import com.ym.orchard.page.user.activity.GenderSwitchingActivity
import com.ym.orchard.page.user.activity.HelpActivity
import com.ym.orchard.page.user.activity.MemberCenterFragment
import com.ym.orchard.page.user.activity.NewLoginActivity
import com.ym.orchard.page.user.activity.NewUserWithdrawCashAlipayActivity
import com.ym.orchard.page.user.activity.PayPhoneActivity
import com.ym.orchard.page.user.activity.StepSettingsActivity
import com.ym.orchard.page.user.activity.StepStatisticsActivity
import com.ym.orchard.page.user.activity.WithdrawCashActivity
import com.ym.orchard.page.welfare.activity.LuckyAdActivity
import com.ym.orchard.page.welfare.activity.NewNewsDetailsActivity
import com.ym.orchard.page.welfare.activity.NewWebActivity
import com.ym.orchard.page.welfare.activity.PreviewWebActivity
import com.ym.orchard.page.welfare.activity.RewardVideoActivity
import com.ym.orchard.page.welfare.activity.WebActivity
import com.ym.orchard.page.welfare.fragment.WelfareCenterFragment
import com.ym.orchard.utils.webview.NovelWebviewActivity
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.ZxDownLoadServices
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.AdEntity
import com.renlabex.cms.net.model.TabListEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.net.model.data.NovelReqEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

/**
 * Holds no state of its own; methods depend only on their arguments, SettingPreference and the
 * application context, and some of them call each other.
 */
object JumpUtils {

    /**
     * 创建首页子fragment
     */
    fun intentHomeChildrenFragment(type: Int): HomeChildrenFragment {
        // Fragment factories set arguments before the fragment is attached, so each key here must
        // match the key the fragment reads back; this one reads an Int under "type".
        val fragment = HomeChildrenFragment()
        val bundle = Bundle()
        bundle.putInt("type", type)
        fragment.arguments = bundle
        return fragment
    }

    fun intentHomeCategoryFragment(type: String): CategoryFragment {
        val fragment = CategoryFragment()
        val bundle = Bundle()
        // The tag string goes under the key "tag", which HomeTagFragment below also uses for its
        // own tag.
        bundle.putString("tag", type)
        fragment.arguments = bundle
        return fragment
    }

    fun intentHomeTagFragment(type: String, tagList: ArrayList<String>?): HomeTagFragment {
        val fragment = HomeTagFragment()
        val bundle = Bundle()
        bundle.putString("tag", type)
        // putStringArrayList accepts null, so a null tagList reaches the fragment as a missing
        // list rather than an empty one.
        bundle.putStringArrayList("tagList", tagList)
        fragment.arguments = bundle
        return fragment
    }

    fun intentSearchResultFragment(channel: String, keyword: String): SearchResultFragment {
        val fragment = SearchResultFragment()
        val bundle = Bundle()
        // Both values are stored as plain strings under the keys "channel" and "keyword".
        bundle.putString("channel", channel)
        bundle.putString("keyword", keyword)
        fragment.arguments = bundle
        return fragment
    }
    fun intentWelfareCenterFragment(url: String): WelfareCenterFragment {
        val fragment = WelfareCenterFragment()
        val bundle = Bundle()
        bundle.putString("url", url)
        fragment.arguments = bundle
        return fragment
    }


    /**
     * 跳转到目录界面
     */
    fun intentCategoryActivity(context: Activity, action: Int){
        // Starts from the caller's Activity, so the new screen joins the caller's task and needs
        // no NEW_TASK flag.
        val sintent = Intent()
        sintent.setClass(context, CategoryActivity::class.java)
        sintent.putExtra("action", action)
        context.startActivity(sintent)
    }

    fun intentCateActivity(context: Activity){
        val sintent = Intent()
        sintent.setClass(AppliContext.get(), CateActivity::class.java)
        sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(sintent)
    }
    fun intentMainActivity(context: Activity){
        val sintent = Intent()
        sintent.setClass(context, ZXMainActivity::class.java)
        sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(sintent)
    }
    fun intentBindPhoneActivity(){
        val sintent = Intent()
        // Starting an Activity from the application context, outside any Activity, needs
        // FLAG_ACTIVITY_NEW_TASK; without it Android refuses the start with a runtime exception.
        sintent.setClass(AppliContext.get(), BindPhoneActivity::class.java)
        sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(sintent)
    }
    fun intentHomeTagActivity(tag: String,tagList: List<String>){
        val sintent = Intent()
        sintent.putExtra("tag",tag)
        // The List is copied into an ArrayList because ArrayList is Serializable and can go into
        // the Intent, while a general List may not be.
        val tt = ArrayList<String>()
        tt.addAll(tagList)
        sintent.putExtra("tagList",tt)
        sintent.setClass(AppliContext.get(), HomeTagActivity::class.java)
        sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(sintent)
    }
    /**
     * Counts as logged in only when token and uid are both non-empty and the saved user info is
     * non-null. Example: token "abc", uid "" gives false, clears everything and opens
     * NewLoginActivity.
     */
    fun isLogin(): Boolean {
        val token = SettingPreference.getToken()
        val uid = SettingPreference.getUid()
        val userInfoEntity = SettingPreference.getUserInfoData()
        //如果未登录，清除登录信息并跳转到登录页面
        return if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid) || userInfoEntity == null) {
            // All three values are cleared together so no partial login survives; a stored token
            // whose user info is null is wiped too.
            SettingPreference.setUid("")
            SettingPreference.setToken("")
            SettingPreference.saveUserInfo(null)
            val i = Intent(AppliContext.get(), NewLoginActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppliContext.get().startActivity(i)
            false
        } else true
    }

    /**
     * Same check as the no-argument version, but the login screen is started from the given
     * Activity.
     */
    fun isLogin(activty: Activity): Boolean {
        val token = SettingPreference.getToken()
        val uid = SettingPreference.getUid()
        val userInfoEntity = SettingPreference.getUserInfoData()
        //如果未登录，清除登录信息并跳转到登录页面
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid) || userInfoEntity == null) {
            SettingPreference.setUid("")
            SettingPreference.setToken("")
            SettingPreference.saveUserInfo(null)
            val i = Intent(activty, NewLoginActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activty.startActivity(i)
            return false
        } else return true
    }
    /**
     * Passing false lets a caller test login state without opening the login screen, but the
     * stored credentials are still cleared when the check fails.
     */
    fun isLogin(isJump: Boolean): Boolean {
        val token = SettingPreference.getToken()
        val uid = SettingPreference.getUid()
        val userInfoEntity = SettingPreference.getUserInfoData()
        //如果未登录，清除登录信息，需要时跳转到登录页面
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid) || userInfoEntity == null) {
            SettingPreference.setUid("")
            SettingPreference.setToken("")
            SettingPreference.saveUserInfo(null)
            if(isJump){
                val i = Intent(AppliContext.get(), NewLoginActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppliContext.get().startActivity(i)
            }
            return false
        } else return true
    }

    /**
     * 跳转到阅读界面
     */
    fun jumpReadBook(data: NovelEntity){
        // chapterIndex is a string: "5" gives 5, while null or a non-numeric value such as "abc"
        // falls back to chapter 1.
        val sItem: Int = data.chapterIndex?.toIntOrNull() ?: 1

        val intent = Intent(AppliContext.get(), ReadBookActivity::class.java)
        intent.putExtra("bookId", data.rowKey)
        intent.putExtra("chapterNum", data.chapterNum)
        intent.putExtra("bookName", data.title)
        intent.putExtra("author", data.author)
        intent.putExtra("chapterIndex", sItem)
        intent.putExtra("isCollect", data.isCollected)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(intent)
    }

    /**
     * The entity may be null; it is then put into the Intent as a null extra under "entity".
     */
    fun intenttDetailsActivity(mNovelEntity: NovelEntity?){
        val sintent = Intent()
        sintent.setClass(AppliContext.get(), DetailsActivity::class.java)
        sintent.putExtra("entity", mNovelEntity)
        sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(sintent)
    }
    /**
     * Finishes the calling Activity right after the start, so that screen is removed from the back
     * stack and Back skips it.
     */
    fun intenttDetailsActivity(activity: Activity,mNovelEntity: NovelEntity?){
        val sintent = Intent()
        sintent.setClass(activity, DetailsActivity::class.java)
        sintent.putExtra("entity", mNovelEntity)
        activity.startActivity(sintent)
        activity.finish()
    }
    fun intentHistoryActivity(){
        val sintent = Intent()
        sintent.setClass(AppliContext.get(), HistoryActivity::class.java)
        sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(sintent)
    }

    fun intentHeadSearchActivity(){
        val sintent = Intent()
        sintent.setClass(AppliContext.get(), HomeHeadSearchActivity::class.java)
        sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(sintent)
    }

    /**
     * 跳转到切换男女频
     */
    fun intentGenderSwitchingActivity(activity: Activity, requstCode: Int){
        // The result comes back to the Activity's onActivityResult with requstCode. No NEW_TASK
        // flag is added here, because with it the platform delivers a canceled result at once.
        val sintent = Intent()
        sintent.setClass(activity, GenderSwitchingActivity::class.java)
        activity.startActivityForResult(sintent, requstCode)
    }

    /**
     * 跳转到会员中心
     * */
    fun intentMemberCenterActivty(){
        val sintent = Intent(AppliContext.get(), MemberCenterFragment::class.java)
        sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(sintent)
    }

    /**
     * 跳到web页面福利中心
     */
    fun intentWelfareCenterActivity(url: String,title: String){
        // An empty URL does nothing at all: no event is logged and no page opens.
        if(TextUtils.isEmpty(url)) return
        // The analytics event fires only when the title matches this exact string; every other
        // title opens the page without an event.
        if(TextUtils.equals(title,"提现记录")){
            EventUtils.onEvent("withdraw_record_page")
        }
        val intent = Intent(AppliContext.get(), NovelWebviewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(intent)
    }

    /**
     * 跳到设置计步
     */
    fun intentStepSettingActivity(){
        val intent = Intent(AppliContext.get(), StepSettingsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(intent)
    }

    /**
     * 跳到计步统计
     */
    fun intentStepStatisticsActivity(){
        val intent = Intent(AppliContext.get(), StepStatisticsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(intent)
    }

    /**
     * 跳到BIM
     */
    fun intentBIMActivity(){
        val intent = Intent(AppliContext.get(), BIMActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(intent)
    }


    /**
     * Opens the web reading page. slot_id and sid are passed through as extras next to the URL and
     * title.
     */
    fun jumpH5ReadActivity(url: String,title: String,slot_id:String,sid:String) {
        val intent = Intent(AppliContext.get(), NewWebActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("slot_id", slot_id)
        intent.putExtra("sid", sid)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(intent)
    }



    /**
     * 到支付界面
     */
    fun intentPayPhoneActivity(entity: NovelReqEntity){
        val sintent = Intent(AppliContext.get(), PayPhoneActivity::class.java)
        sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        sintent.putExtra("entity", entity)
        AppliContext.get().startActivity(sintent)
    }

    /**
     * Version for a caller that wants a result; like intentGenderSwitchingActivity, it starts from
     * the Activity and adds no NEW_TASK flag.
     */
    fun intentPayPhoneActivity(activity: Activity,requstCode: Int,entity: NovelReqEntity){
        val sintent = Intent(activity, PayPhoneActivity::class.java)
        sintent.putExtra("entity", entity)
        activity.startActivityForResult(sintent,requstCode)
    }

    fun intentHelpActivity(url: String){
        val intent = Intent(AppliContext.get(), HelpActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("url",url)
        AppliContext.get().startActivity(intent)
    }

    /**
     * 看广告页面
     */
    fun jumpRewardVideoPage(coins: Int){
        // The number of coins is passed to the reward video page as an Int extra under "coins".
        val intent = Intent(AppliContext.get(), RewardVideoActivity::class.java)
        intent.putExtra("coins", coins)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(intent)
    }

    /**
     * Dispatches on openType; types other than 1, 2, 3, 5, 7 and 8 do nothing. The nullable
     * activity is used only in the sid "987" branch.
     */
    fun adJump(data: AdEntity,activity: Activity?){
        when (data.openType) {
            1 ->  {
                // With openType 1, only sids "1934" and "987" do something; any other sid is
                // ignored.
                if (TextUtils.equals(data.sid, "1934")) {//去往看广告赚金币的页面
                    jumpRewardVideoPage(data.awardCoins)
                } else if (TextUtils.equals(data.sid, "987")) {//多盟任务列表
                    if(activity != null)
                        // This call needs a real Activity, so when activity is null, as on the
                        // NewsEntity path, this branch does nothing.
                        AdManager.getInstance(AppliContext.get()).openCplTaskList(activity)
                }
            }
            2,3 ->  {
                // The order of checks decides the target: incentive_level "9" goes first, so an
                // entry with sid "1919" and level "9" opens PreviewWebActivity, not the reading
                // page.
                if (TextUtils.equals(data.incentive_level, "9")) {//需要跳转到广告浏览器预览页端
                    val intent = Intent(
                            AppliContext.get(),
                            PreviewWebActivity::class.java
                    )
                    intent.putExtra("url", data.url)
                    intent.putExtra("sid", data.sid)
                    intent.putExtra("slot_id", data.slot_id)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppliContext.get().startActivity(intent)
                } else if (TextUtils.equals(data.incentive_level, "3")
                    || TextUtils.equals(data.incentive_level, "7")
                    || TextUtils.equals(data.incentive_level, "8")
                ) {//阅读
                    jumpH5ReadActivity(data.url, data.title, data.slot_id, data.sid)
                } else if(TextUtils.equals(data.sid, "1919")) {
                    jumpH5ReadActivity(data.url, data.title, data.slot_id, data.sid)
                } else {//跳转到h5页面
                    h5Jump(data)
                }
            }
            7 ->  {//跳转到应用内页面
               // Only appmodel_id 3, 32, 8 and 33 are handled; any other id does nothing.
               if(data.appmodel_id == 3){//跳转到新闻
                   jumpNewsPage()
               }else if(data.appmodel_id == 32){//跳转到小说界面
                   val intent = Intent(AppliContext.get(), NovelActivity::class.java)
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                   AppliContext.get().startActivity(intent)
               }else if(data.appmodel_id == 8){//通知主页切换页面
                   // Starts no Activity; it posts the tag "open_main_page" with the value 7 on
                   // RxBus and returns, leaving subscribers to switch the page.
                   RxBus.get().post("open_main_page", 7)
                   return
               }else if(data.appmodel_id == 33){//跳转到幸运锦鲤界面
                   val intent = Intent(AppliContext.get(), LuckyAdActivity::class.java)
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                   AppliContext.get().startActivity(intent)
               }
            }
            //	5	应用唤醒
            5 ->  {// 打开应用，失败时打开h5页面
                // If no app can handle the deep link, startActivity throws. Any exception falls
                // back to h5Jump when a URL is present; otherwise nothing happens.
                try {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(data.deepLink))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppliContext.get().startActivity(intent)
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(data.url)) {
                        h5Jump(data)
                    }
                }
            }
            8 ->{ // 微信小程序
                // The app id, mini program id and path all come from miniProgram; when it is null,
                // each of them is passed as null.
                val api = WXAPIFactory.createWXAPI(AppliContext.get(), data.miniProgram?.appId)
                val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
                req.userName = data.miniProgram?.miniId // 填小程序原始id
                req.path = data.miniProgram?.miniPath //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = 0

                api.sendReq(req)
            }
        }
    }

    /**
     * Copies ten ad fields into WebActivity extras. The key names must stay in step with what
     * WebActivity reads.
     */
    fun h5Jump(entity: AdEntity) {
        val intent = Intent(AppliContext.get(), WebActivity::class.java)
        intent.putExtra("title", entity.title)
        intent.putExtra("url", entity.url)
        intent.putExtra("delay", entity.delay)
        intent.putExtra("sid", entity.sid)
        intent.putExtra("deep_url_re", entity.deep_url_re)
        intent.putExtra("timeTrigger", entity.timeTrigger)
        intent.putExtra("slot_id", entity.slot_id)
        intent.putExtra("incentive_level", entity.incentive_level)
        intent.putExtra("alert", entity.alert)
        intent.putExtra("alertRenderType", entity.alertRenderType)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(intent)
    }

    /**
     * Opens the news details page with only a URL, unlike newsJump, which passes the whole entity.
     */
    fun newsDetailsIump(url: String){
        val intent = Intent(AppliContext.get(), NewNewsDetailsActivity::class.java)
        intent.putExtra("url", url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(intent)
    }
    fun adJump(entity: NewsEntity) {
        // Type 6 hands the entity to the download service and type 5 tries a deep link. Every
        // other type is rebuilt as an AdEntity with defaults, for example a null title becomes ""
        // and coins "abc" becomes 0. It is then sent through adJump with a null activity, so the
        // sid "987" branch cannot act.
        when (entity.opentype) {
            //直接下载
            6 -> ZxDownLoadServices.startActionFoo(AppliContext.get(), entity)
            /**
             * 应用跳转
             * 不能直接跳转就打开h5页面
             */
            5 -> {// 打开应用
                // On success the deep link is reported through AdUpload.onDeepLinkSuc. On failure
                // with a non-empty URL the web page opens instead, and the return keeps the
                // success report from running.
                try {
                    val uri = Uri.parse(entity.deepLink)
                    val intent2 = Intent("android.intent.action.VIEW", uri)
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppliContext.get().startActivity(intent2)
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(entity.url)) {
                        h5Jump(entity.title, entity.url)
                        return
                    }
                }
                AdUpload.onDeepLinkSuc(entity)
            }
            else ->// 其他类型转成AdEntity处理
                adJump(AdEntity(
                    entity.opentype,
                    entity.sid.toString(),
                    entity.title ?: "",
                    entity.url ?: "",
                    entity.coins?.toIntOrNull() ?: 0,
                    entity.slot_id ?: "",
                    entity.appmodel_id,
                    entity.delay.toString(),
                    entity.deep_url_re ?: "",
                    entity.timeTrigger ?: "",
                    entity.incentive_level.toString(),
                    entity.alert ?: "",
                    entity.alertRenderType ?: "",
                    entity.deepLink ?: "",
                    entity.miniProgram
                ),null)
        }
    }

    /**
     * 跳转到新闻
     */
    fun jumpNewsPage(){
        // Plain launch from the application context; adJump uses it for appmodel_id 3.
        val sintent = Intent(AppliContext.get(), NewsActivity::class.java)
        sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(sintent)
    }

    /**
     * Opens the news details page with the entity flattened into extras, then saves the entity
     * whether or not the page opened.
     */
    fun newsJump(data: NewsEntity) {
        var shareUrl = ""
        // A null or empty shareUrl becomes "", so the extra is never null.
        shareUrl = if (TextUtils.isEmpty(data.shareUrl)) {
            ""
        } else data.shareUrl ?: ""
        var imagesStr = ""
        // The images are joined with a comma after each item: ["a.jpg","b.jpg"] gives
        // "a.jpg,b.jpg,", and a null list gives "".
        if (data.images != null) {
            val buffer = StringBuffer()
            for (image in data.images!!) {
                buffer.append(image)
                buffer.append(",")
            }
            imagesStr = buffer.toString()
        }
        val intent = Intent(
                AppliContext.get(),
                NewNewsDetailsActivity::class.java
        )
        intent.putExtra("url", data.url)
        intent.putExtra("title", data.title)
        intent.putExtra("shareUrl", shareUrl)
        intent.putExtra("images", imagesStr)
        intent.putExtra("tabid", data.tabid)
        intent.putExtra("pk", data.pk)
        intent.putExtra("progress", data.newProgress)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("detailsType", data.detailsType)
        // The page starts only when Utils.checkDoubleClick returns true for this Intent; otherwise
        // the call is dropped silently.
        if (Utils.checkDoubleClick(intent)) {
            AppliContext.get().startActivity(intent)
        }
        // Runs after the start check, so the entity is saved even when the double-click gate
        // blocked the launch.
        SettingPreference.saveNewEntity(data)
    }
    
    fun withdrawJump(){
        val intent = Intent(AppliContext.get(), WithdrawCashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(intent)
    }
    /**
     * 打开微信
     */
    fun weixinJump(context: Context){
        // Targets an explicit component in the com.tencent.mm package, so it opens that one app
        // directly, with no chooser.
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            val cmp = ComponentName(
                "com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI"
            )
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // ActivityNotFoundException means the target app is missing, so the user sees a long
            // toast instead of a crash.
            Toast.makeText(context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * 打开h5页面
     */
    fun h5Jump(title: String?,url: String?){
        // A null or empty URL does nothing; a null title becomes "", and the page opens through
        // intentWelfareCenterActivity in NovelWebviewActivity.
        if(!TextUtils.isEmpty(url)){
            intentWelfareCenterActivity(url!!,if(title == null) "" else title)
        }
    }
    /**
     * 跳转到视频播放
     */
    fun videoViewingDetailsJump(){
        // Starts the video page with no extras at all, unlike videoDetailsJump, which fills it
        // from an entity.
        val intent = Intent(
                AppliContext.get(),
                VideoViewingActivity::class.java
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            AppliContext.get().startActivity(intent)
    }
    /**
     * 跳转到主页列表编辑
     */
    fun newsTabEditActivityJump(url: String, data: TabListEntity?){
        // A null TabListEntity does nothing; otherwise the entity goes under "data" next to the
        // URL.
        if(data == null)return
        val intent = Intent(
            AppliContext.get(),
            NewsTabEditActivity::class.java
        )
        intent.putExtra("data", data)
        intent.putExtra("url", url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppliContext.get().startActivity(intent)
    }
    /**
     * 跳转到视频播放
     */
    fun videoDetailsJump(data: NewsEntity){
        // Builds the shareUrl and images extras the same way as newsJump, then adds video fields
        // such as author_name (taken from adMark), date and rowKey.
        var shareUrl = ""
        shareUrl = if (TextUtils.isEmpty(data.shareUrl)) {
            ""
        } else data.shareUrl ?: ""
        var imagesStr = ""
        if (data.images != null) {
            val buffer = StringBuffer()
            for (image in data.images!!) {
                buffer.append(image)
                buffer.append(",")
            }
            imagesStr = buffer.toString()
        }
        val intent = Intent(
            AppliContext.get(),
            VideoViewingActivity::class.java
        )
        intent.putExtra("url", data.url)
        intent.putExtra("title", data.title)
        intent.putExtra("shareUrl", shareUrl)
        intent.putExtra("images", imagesStr)
        intent.putExtra("tabid", data.tabid)
        intent.putExtra("pk", data.pk)
        intent.putExtra("author_name", data.adMark)
        intent.putExtra("date", data.date)
        intent.putExtra("rowKey", data.rowKey)
        intent.putExtra("detailsType", data.detailsType)
        intent.putExtra("progress", data.newProgress)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // There are three paths, and each one checks for a double click first. newsDetailsType 0
        // starts the Intent directly. Otherwise newsType 1 starts it directly. Anything else, for
        // example newsDetailsType null and newsType 2, goes to VideoViewingActivity.jump.
        if(data.newsDetailsType != null && data.newsDetailsType == 0){
            if (Utils.checkDoubleClick(intent)) {
                AppliContext.get().startActivity(intent)
            }
        }else{
            Log.d("pppppppp","videoDetailsJump:${data.newsType}")
            if(data.newsType != null && data.newsType == 1){
                if (Utils.checkDoubleClick(intent)) {
                    AppliContext.get().startActivity(intent)
                }
            }else{
                if (Utils.checkDoubleClick(intent)) {
                    // The Intent is attached to the entity before the call, so
                    // VideoViewingActivity.jump gets the built extras through data.intent.
                    data.intent = intent
                    VideoViewingActivity.jump(data)
                }
            }

        }


        // Saved on every path, including when the double-click check blocked all launches.
        SettingPreference.saveNewEntity(data)
    }

    /**
     * 跳转到新人用户支付宝提现
     * */
    fun jumpNewUserWithdrawCashAlipayActivity(activity: Activity){
        // Started from the given Activity, yet FLAG_ACTIVITY_NEW_TASK is still added.
        val intent = Intent(activity, NewUserWithdrawCashAlipayActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
