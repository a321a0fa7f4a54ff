/*
 * Loads reward-card ads and coin tasks from the tmsdk coin and ad modules, sends them to a task
 * server, and reports what the user then does with each ad. loadAd starts a background thread:
 * fetchAds reads the task types, loadMultPositionAds requests ads for them, and requestTaskList
 * pairs ads with tasks, posts the signed list and hands the first returned item to the listener.
 * clickItem only works after that load, because it looks the item and ad up by unique key in
 * adBeans and adEntities. For app ads, clickItem either opens the app or downloads it, and the
 * download and install broadcast receivers report progress. clickItem sets the order id, package
 * name and current item, and the later submit, report and receiver code reads them.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabevia.sdk.mduisdk.shouguan.ShouGuanWebActivity;
import com.drabevia.sdk.mduisdk.shouguan.bean.ShouGuanAdBean;
import com.drabevia.sdk.mduisdk.shouguan.bean.ShouGuanAds;
import com.drabevia.sdk.mduisdk.shouguan.bean.ShouGunaTasks;
import com.drabevia.sdk.mduisdk.shouguan.bean.TaskBean;
import com.drabevia.sdk.mduisdk.share.AppUtil;
import com.drabevia.sdk.mduisdk.share.CryptoUtils;
import com.drabevia.sdk.mduisdk.share.DeviceUtils;
import com.drabevia.sdk.mduisdk.share.HttpUtils;
import com.drabevia.sdk.mduisdk.share.Logger;
import com.drabevia.sdk.mduisdk.share.Md5Utils;
import com.drabevia.sdk.mduisdk.share.PrefsUtils;
import com.tmsdk.ManagerCreator;
import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.SubmitResultItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance is tied to one Activity, which it uses for preferences, toasts, broadcast
 * receivers, the download service and starting screens.
 */
public class MdAdCardManager {

    /**
     * 获取任务广告
     */
    public static String userTaskUrl = "https://ad.cardsdk.example/api/sgtask/usertask";
    /**
     * 广告事件上报
     */
    public static String monitorUrl = "https://ad.cardsdk.example/api/sgtask/monitor";
    /**
     * 批量提交任务
     */
    public static String  submitBatchTaskUrl = "https://ad.cardsdk.example/api/sgtask/submitbatchtask";

    /**
     * The tmsdk ad manager; the package's own AdManager is a different class, used only for the
     * initialization check, the stored CID and CUID values and SDK_VERSION.
     */
    com.tmsdk.module.ad.AdManager adManager;
    /**
     * Set by loadAd and read by the load callbacks; a null listener means load results are
     * dropped.
     */
    MdAdCardListener listener;
    /**
     * Supplies the task configuration and performs batch submission in submitTask.
     */
    CoinManager coinManager;
    /**
     * onNoAd is posted to the UI thread when no task types exist; the other calls run on whichever
     * thread HttpUtils delivers its response on.
     */
    public interface MdAdCardListener{
        void onAdLoadSuccess(ShouGuanAdBean bean);
        void onNoAd();
    }
    /**
     * Holds the result of getMultPositionAdByList, keyed by the AdConfig objects built in
     * loadMultPositionAds.
     */
    private HashMap<AdConfig, List<StyleAdEntity>> adsByConfig;
    /**
     * Written on the background thread in fetchAds; submitTask searches it for the coin task that
     * matches the clicked order.
     */
    ArrayList<CoinTaskType> coinTaskTypes;
    /**
     * A flat list of every ad entity across all task types, rebuilt on each requestTaskList;
     * findAdByKey searches it.
     */
    private java.util.List<StyleAdEntity> adEntities = new ArrayList<StyleAdEntity>();
    /**
     * Server-returned items in response order; the first one goes to onAdLoadSuccess, and
     * findBeanByKey searches all of them.
     */
    List<ShouGuanAdBean> adBeans = new ArrayList<ShouGuanAdBean>();
    Activity activity;
    /**
     * The item picked by the most recent clickItem; submitTask reads and updates its submit
     * status.
     */
    ShouGuanAdBean currentBean;
    StyleAdEntity selectedAd;
    BroadcastReceiver packageReceiver;
    BroadcastReceiver downloadReceiver;
    /**
     * The package name of the last clicked item; the package receiver compares installs against
     * the value at broadcast time.
     */
    private String mPackageName;
    /**
     * The order id of the last clicked item, sent in every event report and matched against coin
     * task order ids when submitting.
     */
    private String mOrderId;
    private String mUniqueKey;
    /**
     * Sent with submissions; submitTask sets it to 0 for task type 103.
     */
    private int mDispalyTime;
    int savedFlag;
    private int mSavedFlagP;
    /**
     * Loaded from preferences with an empty default; startDownload submits the task early only
     * when this text contains "onAdAppDownloadStart".
     */
    String mReportEvents;
    /**
     * Sent only in "sgtask.orderok" requests.
     */
    int mOpenTime=0;
    private int currAdType=102;
    /**
     * The outcome of the last submitTask: 0 on success, the SDK's nonzero return value, or -1 when
     * the result items show no success.
     */
    int SubmitRet;
    String mCurrKey;
    ShouGunaTasks shouGuanTasks;

    /**
     * Initializes the SDK context only when the package AdManager reports that it is not
     * initialized yet; both init callbacks only log.
     */
    public MdAdCardManager(Activity activity) {
        this.activity = activity;
        if (!AdManager.getInstance(activity).isInitialized()) {
            TMSDKContext.init(activity.getApplicationContext(), new TMSDKContext.InitCallback() {

                @Override
                public void onFailed(Throwable throwable) {
                    if (Logger.open) {
                        Logger.verbose("MdAdCardManager", "InitFailed:" +throwable);
                    }
                }

                @Override
                public void onSucceed() {
                    if (Logger.open) {
                        Logger.verbose("MdAdCardManager", "onSucceed ");
                    }
                }
            });
        }
        // If getManager or init throws, the exception is only printed, and the fields keep
        // whatever was assigned before the failure.
        try {
            coinManager = ManagerCreator.getManager(CoinManager.class);
            adManager = ManagerCreator.getManager(com.tmsdk.module.ad.AdManager.class);
            adManager.init();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With the defaults of 0 and "", a first run gives savedFlag 0 and no report events, so
        // startDownload skips the early submit.
        savedFlag = PrefsUtils.getInt2(activity, AdKeys.PREFS_NAME,AdKeys.SAVED_FLAG,0);
        mSavedFlagP = PrefsUtils.getInt2(activity, AdKeys.PREFS_NAME,AdKeys.SAVED_FLAG_EXTRA,0);
        mReportEvents = PrefsUtils.getString2(activity, AdKeys.PREFS_NAME,AdKeys.REPORT_EVENTS,"");

    }
    /**
     * Returns at once; all loading runs on a new thread, and the result comes back through the
     * listener stored here first.
     */
    public void loadAd(MdAdCardListener listener){
        this.listener = listener;
        fetchAds();
    }

    /**
     * The key must match an item from the last successful load; otherwise a toast shows the key
     * and nothing else happens.
     */
    public void clickItem(String ukey) {
        mUniqueKey = ukey;
        currentBean = findBeanByKey(mUniqueKey);
        if (currentBean == null) {
            showToast("订单id异常：" + mUniqueKey);
            return;
        }
        Logger.info("MdAdCardManager", "mUniqueKey:"+mUniqueKey+ "  orderId:" + currentBean.getOrder_id());
        StyleAdEntity ad = findAdByKey(mUniqueKey);
        // Order id and package name are set before any download starts, so the receivers and
        // submitTask see this click's values; a later click overwrites them.
        mOrderId = currentBean.getOrder_id();
        mPackageName = currentBean.getMPkgName();
        // With no matching ad entity, the click only updates the fields above and reports nothing.
        if (ad != null) {
            Logger.info("MdAdCardManager", "mAdManager.onAdClick:" );
            // Display is reported to the SDK and the server before the click handling, so every
            // click also counts as a display.
            adManager.onAdDisplay(ad);
            reportEvent("onAdDisplay", ad, currentBean.getTask_type(), "");
            Logger.info("MdAdCardManager", "展示mAdManager.onAdDisplay" );
            // "APP" items open the app if it is installed and otherwise start a download; in both
            // cases a click is then reported. "H5" items only open the web screen and report no
            // click.
            if("APP".equals(currentBean.getMAdType())){
                if (AppUtil.isAppInstalled(activity, currentBean.getMPkgName())) {
                    // 已经安装就打开应用
                    AppUtil.openApp(activity, mPackageName);
                }else{
                    // 下载应用
                    showToast("下载应用中");
                    // The download always uses task type 102, whatever the item's own task type
                    // is.
                    startDownload(ad, "下载应用", "广告应用", 102);
                }
                adManager.onAdClick(ad);
                reportEvent("onAdClick", ad, currentBean.getTask_type(), "");
            }else if("H5".equals(currentBean.getMAdType())){
                // 展示H5
                Intent intent = new Intent(activity, ShouGuanWebActivity.class);
                intent.putExtra("URL",currentBean.getMJumpUrl());
                activity.startActivity(intent);
            }
            Logger.info("MdAdCardManager", "点击mAdManager.onAdClick" );

        }

    }

    /**
     * Posts to the main looper so callers on background or callback threads can show a toast.
     */
    private void showToast(String s) {
        Handler handler2 = new Handler(activity.getMainLooper());
        handler2.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity,s,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Bound to the looper of the thread that builds the manager; it only logs the messages it
     * receives.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Logger.verbose("MdAdCardManager", "message:" + message);
            return true;
        }
    });

    /**
     * getTaskConfigInfos and the ad request after it run on this new thread, not the caller's.
     */
    private void fetchAds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Logger.open) {
                    Logger.verbose("fetchAds", "mIsAppCanUse:" +"ok");
                }
                // The result is cast to ArrayList, which submitTask and loadMultPositionAds
                // expect.
                coinTaskTypes = (ArrayList<CoinTaskType>) coinManager.getTaskConfigInfos();
                // With no task types there is nothing to request ads for, so onNoAd is posted to
                // the UI thread and loading stops.
                if (coinTaskTypes.size() < 1) {
                    if (Logger.open) {
                        Logger.error("MdAdCardManager", "coinTaskTypes<1");
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onNoAd();
                        }
                    });
                    return;
                }
                // Runs on this same thread, so the ad request, the task request and the final
                // callbacks happen in order.
                loadMultPositionAds(coinTaskTypes);
                if (Logger.open) {
                    Logger.info("getTaskConfigInfos", "coinTaskTypes:" + coinTaskTypes.toString());
                }
            }
        }).start();
    }

    /**
     * Builds one AdConfig per task type from the task_type of that type's first coin task, so each
     * type needs at least one coin task. Type 102 maps to COIN_CARD_GIVE with AD_NUM set to the
     * number of coin tasks (three tasks ask for three ads), 103 to COIN_DOWNLOAD_APP_AD and 104 to
     * COIN_VIDEO_EXIT; any other type keeps a null business.
     */
    private void loadMultPositionAds(ArrayList<CoinTaskType> coinTaskTypes) {//从服务器加载广告到本地
        List<AdConfig> adConfigList = new ArrayList<>();
        for (CoinTaskType taskType: coinTaskTypes){
            int taskType1 = taskType.coinTasks.get(0).task_type;
            AdConfig.BUSINESS business = null;
            Bundle extraBundle = new Bundle();
            if(taskType1 ==102){// 卡片 广告赠送
                business = AdConfig.BUSINESS.COIN_CARD_GIVE;
                extraBundle.putInt(AdConfig.AD_KEY.AD_NUM.name(), taskType.coinTasks.size());
            }else if(taskType1 ==103){
                business = AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD;
            }else if(taskType1 ==104){
                business = AdConfig.BUSINESS.COIN_VIDEO_EXIT;
            }
            AdConfig adConfig = new AdConfig(business,extraBundle);
            adConfigList.add(adConfig);
        }
        // 这里 参数传递的是一个列表
        adsByConfig = adManager.getMultPositionAdByList(adConfigList, 5000L);
        requestTaskList(coinTaskTypes, adsByConfig);//广告加载完成后向服务器请求任务列表

    }

    /**
     * This pairing uses the type's own task_type, while loadMultPositionAds used its first coin
     * task's. When more than one config matches a type, the last one in key-set order wins, and a
     * type with no match keeps null ads.
     */
    private void requestTaskList(ArrayList<CoinTaskType> coinTaskTypes, HashMap<AdConfig, List<StyleAdEntity>> adMap) {
        String cid = AdManager.getInstance(activity).getValue(AdKeys.CID);
        String imei = DeviceUtils.getImei(activity);
        String cuid = AdManager.getInstance(activity).getValue(AdKeys.CUID);
        shouGuanTasks = new ShouGunaTasks();
        List<TaskBean> taskBeanList = new ArrayList<>();
        // Cleared first so that ads from an earlier load cannot be found by findAdByKey.
        adEntities.clear();
        for (CoinTaskType type : coinTaskTypes) {
            com.drabevia.sdk.mduisdk.shouguan.bean.TaskBean bean = new com.drabevia.sdk.mduisdk.shouguan.bean.TaskBean();
            bean.setTask_type(type.task_type);
            for (AdConfig adConfig : adMap.keySet()) {
                if (adConfig.getBusiness() == AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD&&type.task_type ==103) {
                    bean.setAdEntitys(adMap.get(adConfig));
                    bean.setCoinTasks(type.coinTasks);
                } else if (adConfig.getBusiness() == AdConfig.BUSINESS.COIN_VIDEO_EXIT&&type.task_type ==104) {
                    bean.setAdEntitys(adMap.get(adConfig));
                    bean.setCoinTasks(type.coinTasks);
                } else if(adConfig.getBusiness() == AdConfig.BUSINESS.COIN_CARD_GIVE&&type.task_type ==102){
                    bean.setAdEntitys(adMap.get(adConfig));
                    bean.setCoinTasks(type.coinTasks);
                }
            }
            // Null ad lists are skipped so that addAll never receives null.
            if (bean.getAdEntitys() != null) {
                adEntities.addAll(bean.getAdEntitys());
            }

            taskBeanList.add(bean);

        }
        shouGuanTasks.setTasks(taskBeanList);

        // The sign has the form "cid=..&imei=..&cuid=..&tasks=<json>". It is encrypted and then
        // URL-encoded, while sdkversion and card=1 are appended unencrypted.
        String signStr = "cid=" + cid + "&imei=" + imei + "&cuid=" + cuid + "&tasks=" +
                new Gson().toJson(shouGuanTasks.getTasks());
        String sign = "sign=" + URLEncoder.encode(CryptoUtils.encrypt(signStr)) + "&sdkversion=" + AdManager.SDK_VERSION + "&card=1";
        HttpUtils.post(userTaskUrl, sign, new HttpUtils.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                // A null response becomes the text "null", which is not empty; Gson parses it to
                // null, so the check below fails and onNoAd is called.
                String convert_data = obj + "";
                if (Logger.open)
                    Logger.info("MdAdCardManager", "convert_data:" + convert_data);

                if (!TextUtils.isEmpty(convert_data)) {
                    ShouGuanAds shouGuanAds = new Gson().fromJson(convert_data, ShouGuanAds.class);
                    // Success needs status 0 and a non-empty task list; anything else falls
                    // through to onNoAd.
                    if (shouGuanAds != null && shouGuanAds.getStatus() == 0 && shouGuanAds.getTasks() != null && shouGuanAds.getTasks().size() > 0) {
                        // Cleared only after a valid response, so a failed reload keeps the
                        // previous items for clickItem.
                        adBeans.clear();
                        for (com.drabevia.sdk.mduisdk.shouguan.bean.TaskBean taskBean : shouGuanAds.getTasks()) {
                            if(Logger.open){
                                Logger.verbose("MdAdCardManager", "taskBean:"+taskBean);
                            }
                            for (ShouGuanAdBean ad : taskBean.getItems()) {
                                if(Logger.open){
                                    Logger.verbose("MdAdCardManager", "ad:"+ad);
                                }
                                adBeans.add(ad);
                                if(Logger.open){
                                    Logger.verbose("MdAdCardManager", "getPackageName: " + ad.getMPkgName());
                                }
                                a1: for (StyleAdEntity adEntity: adEntities){
                                    if(Logger.open)
                                        Logger.info("MdAdCardManager", "adEntity: " + adEntity.toString());

                                    if(ad.getPageId().equals(adEntity.pageId)&&ad.getMAdType().equals(adEntity.mAdType)){
                                        if("APP".equals(ad.getMAdType())){
                                            if(ad.getMPkgName().equals(adEntity.mPkgName)){
                                                break a1;
                                            }
                                        }else {
                                            break a1;
                                        }
                                    }
                                }
                            }
                        }
                        // Only the first item is delivered; the rest stay in adBeans, where
                        // clickItem can still find them by key.
                        if(listener!=null) {
                            if (adBeans.isEmpty()) {
                                listener.onNoAd();
                            } else {
                                listener.onAdLoadSuccess(adBeans.get(0));//展示第一条广告
                            }
                        }
                        return;
                    }

                }
                if (listener != null)
                    listener.onNoAd();
            }

            @Override
            public void onFailed(Object obj) {
                if (Logger.open)
                    Logger.verbose("MdAdCardManager", "onFailed:" + obj);
                if (listener != null)
                    listener.onNoAd();
            }
        });

    }

    /**
     * The first parameter carries the event name, such as "onAdClick". The whole ad entity is sent
     * as JSON together with the current mOrderId, and the response is only logged.
     */
    private void reportEvent(String onAdDisplay, StyleAdEntity adEntity, int taskType, String adAppReportResult) {
        String cid = AdManager.getInstance(activity).getValue(AdKeys.CID);
        String imei = DeviceUtils.getImei(activity);
        String cuid = AdManager.getInstance(activity).getValue(AdKeys.CUID);

        Gson gson = new Gson();
        String adentityJson = gson.toJson(adEntity);
        String signStr = "cid=" + cid + "&imei=" + imei + "&cuid=" + cuid + "&reportType=" + onAdDisplay
                + "&AdEntity=" + adentityJson + "&taskType=" + taskType + "&AdAppReportResult=" + adAppReportResult+"&order_id="+mOrderId;
        String sign = "sign=" + (URLEncoder.encode(CryptoUtils.encrypt(signStr))) + "&sdkversion=" + AdManager.SDK_VERSION;

        HttpUtils.post(monitorUrl, sign, new HttpUtils.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                String convert_data = obj + "";
                if (Logger.open)
                    Logger.info("MdAdCardManager", "convert_data:" + convert_data);
            }

            @Override
            public void onFailed(Object obj) {
                if (Logger.open)
                    Logger.verbose("MdAdCardManager", "onFailed:" + obj);
            }
        });

    }
    /**
     * Sends an unencrypted map through HttpUtils.postMap, with extra fields chosen by type. A
     * submit adds order, display time, key and task type, "sgtask.gettasks" adds login fields,
     * "sgtask.orderok" adds openTime, and every request gets ErrorCode.
     */
    final void sendCoinRequest(int ErrorCode, String type, String task_type) {
        String cid = AdManager.getInstance(activity).getValue(AdKeys.CID);
        String imei = DeviceUtils.getImei(activity);
        String cuid = AdManager.getInstance(activity).getValue(AdKeys.CUID);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("cid", cid);
        map.put("imei", imei);
        map.put("cuid", cuid);
        map.put("url_activity", "com.drabevia.sdk.mduisdk.shouguan.CpaWebNewActivity");
        CoinRequestInfo coinRequestInfo = new CoinRequestInfo();

        // A missing account id preference is sent as "0".
        coinRequestInfo.accountId = PrefsUtils.getInt2(activity, AdKeys.PREFS_NAME,AdKeys.ACCOUNT_ID,0)+"";
        coinRequestInfo.loginKey = "YOUR_LOGIN_KEY";
        coinRequestInfo.versionCode = 1;
        coinRequestInfo.productId = 8002;

        map.put("accountId", PrefsUtils.getInt2(activity, AdKeys.PREFS_NAME,AdKeys.ACCOUNT_ID,0) + "");

        if ("sgtask.submitbatchtask".equals(type)) {
            map.put("order_id", mOrderId);
            map.put("displayTime", mDispalyTime);
            map.put("mUniqueKey", mUniqueKey);
            map.put("task_type", task_type);
        } else if ("sgtask.gettasks".equals(type)) {
            map.put("loginKey", "YOUR_LOGIN_KEY");
            map.put("versionCode",  1);
            map.put("productId", 8002);
        } else if ("sgtask.orderok".equals(type)) {
            map.put("order_id", mOrderId);
            map.put("displayTime", mDispalyTime);
            map.put("mUniqueKey", mUniqueKey);
            map.put("openTime", mOpenTime);
        }
        map.put("ErrorCode", ErrorCode);


        Logger.verbose("MdAdCardManager", "map:" + map);
        HttpUtils.postMap(map, activity, new HttpUtils.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                String convert_data = obj + "";
                if (Logger.open)
                    Logger.info("MdAdCardManager", "convert_data:" + convert_data);
            }

            @Override
            public void onFailed(Object obj) {
                if (Logger.open)
                    Logger.verbose("MdAdCardManager", "onFailed:" + obj);
            }
        });

    }
    /**
     * Linear search that returns the first entity whose unique key equals the given key, or null.
     */
    private StyleAdEntity findAdByKey(String key) {
        for (StyleAdEntity e : adEntities) {
            if (e.mUniqueKey.equals(key)) {
                return e;
            }
        }
        return null;
    }
    /**
     * Linear search over the loaded items that returns the first match by unique key, or null.
     */
    private ShouGuanAdBean findBeanByKey(String key) {
        for (ShouGuanAdBean ad : adBeans) {
            if (ad.getmUniqueKey().equals(key)) {
                return ad;
            }
        }
        return null;
    }
    /**
     * Needs currentBean to be set by clickItem. A type 103 item that is already submitted (status
     * 1) is skipped, so repeated downloads do not submit it twice.
     */
    private void submitTask(int task_type) {
        Logger.error("MdAdCardManager", "shouGuanAdBean:" + currentBean);
        if (currentBean.getSubmit_status() == 1&& task_type ==103) {
            Logger.error("MdAdCardManager", "submitTask:"+"已经提交过任务，返回");

            return;
        }

        if(task_type ==103){
            mDispalyTime = 0;
        }

        String cid = AdManager.getInstance(activity).getValue(AdKeys.CID);
        String imei = DeviceUtils.getImei(activity);
        String cuid = AdManager.getInstance(activity).getValue(AdKeys.CUID);
        CoinRequestInfo coinRequestInfo = new CoinRequestInfo();
        coinRequestInfo.accountId = PrefsUtils.getInt2(activity, AdKeys.PREFS_NAME,AdKeys.ACCOUNT_ID,0)+"";
        coinRequestInfo.loginKey = "YOUR_LOGIN_KEY";
        coinRequestInfo.versionCode = 1;
        coinRequestInfo.productId = 8002;
        ArrayList<CoinTask> submitTasks = new ArrayList<>();
        // When no task types are loaded, nothing is submitted or reported.
        if (coinTaskTypes != null && coinTaskTypes.size() > 0) {
            // Only the first type with this task_type and a non-empty coin task list is searched;
            // if no order id matches there, submitTasks stays empty and is still submitted.
            a1:   for (CoinTaskType type: coinTaskTypes){
                if(type.task_type ==task_type){
                    if(type.coinTasks!=null&&type.coinTasks.size()>0){
                        for (CoinTask coinTask: type.coinTasks){
                            if(mOrderId.equals(coinTask.order_id)){
                                submitTasks.add(coinTask);
                                break a1;
                            }
                        }
                        // 只查找第一个匹配类型的任务列表
                        break a1;
                    }
                }
            }
            Gson gson = new Gson();
            ArrayList<SubmitResultItem> submitResultItems = new ArrayList<>();
            // Submission runs synchronously on the calling thread and fills submitResultItems.
            SubmitRet = coinManager.SubmitBatchTask(coinRequestInfo, submitTasks, submitResultItems);

            Logger.error("MdAdCardManager", "orderId:" + mOrderId);
            Logger.error("MdAdCardManager", "111submitResultItems:" + gson.toJson(submitResultItems)+"   ret:"+SubmitRet);
            // The status is reset to 0 first and becomes 1 only when the return value is 0 and the
            // first result item has errorCode 0. For example, a return of 0 with items
            // [{errorCode: 5}] leaves status 0 and sets SubmitRet to -1 without sending a coin
            // request.
            currentBean.setSubmit_status(0);
            if (SubmitRet != 0) {
                // Only a nonzero SDK return value is forwarded to the server, as the ErrorCode.
                sendCoinRequest(SubmitRet, "sgtask.submitbatchtask", ""+task_type);
            } else {
                if (submitResultItems.size() > 0) {
                    SubmitResultItem item =  submitResultItems.get(0);
                    if (item != null && item.errorCode == 0) {
                        currentBean.setSubmit_status(1);
                    } else {
                        SubmitRet = -1;
                    }
                }  else {
                    SubmitRet = -1;
                }
            }
            // The signed report is sent whatever the outcome, with the request info, the tasks and
            // the result items as JSON.
            String signStr = "cid=" + cid + "&imei=" + imei + "&cuid=" + cuid
                    + "&taskType=" + task_type
                    +"&coinRequestInfo="+gson.toJson(coinRequestInfo)+ "&submitTasks=" +gson.toJson(submitTasks) + "&submitResultItems=" + gson.toJson(submitResultItems) +
                    "&displayTime=" + mDispalyTime +
                    "&mUniqueKey=" + mUniqueKey;
            String sign = "sign=" + (URLEncoder.encode(CryptoUtils.encrypt(signStr))) + "&sdkversion=" + AdManager.SDK_VERSION;
            Logger.error("MdAdCardManager", "submitTask :111111 mDispalyTime:"+mDispalyTime);

            HttpUtils.post(submitBatchTaskUrl, sign, new HttpUtils.ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    String convert_data = obj + "";
                    if (Logger.open)
                        Logger.info("MdAdCardManager", "submitBatchTask convert_data:" + convert_data);
                }

                @Override
                public void onFailed(Object obj) {
                    if (Logger.open)
                        Logger.verbose("MdAdCardManager", "onFailed:" + obj);
                }
            });
        }

    }
    /**
     * Download start is reported before the URL is parsed, so it is reported even when creating
     * the request fails and the method returns.
     */
    private void startDownload(StyleAdEntity ad, String describe, String title, int task_type) {
        if (mReportEvents.contains("onAdAppDownloadStart")) {
            submitTask(task_type);
        }
        adManager.onAdAppDownloadStart(ad);
        reportEvent("onAdAppDownloadStart", ad, task_type, "");

        DownloadManager.Request request;
        try {
            request = new DownloadManager.Request(Uri.parse(ad.mDownloadUrl));
        } catch (Throwable e) {
            Logger.error("MdAdCardManager", "DownloadManager.Request (Throwable)" + e.getMessage());
            return;
        }
        request.setTitle(title);
        request.setDescription(describe);

        // Both calls are made only on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        }
        // A name like "<millis>_<md5 of url>.apk" keeps repeated downloads of the same URL from
        // overwriting one another.
        String fileName = System.currentTimeMillis() + "_" + Md5Utils.md5(ad.mDownloadUrl) + ".apk";
        // The download receiver rebuilds this path from the external storage root, the Downloads
        // folder, "/external_files/" and the same fileName.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS + "/external_files/", fileName);

        /* 获取系统的下载服务 */
        DownloadManager manager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is what the completion receiver uses to ignore broadcasts for
        // other downloads.
        long downloadId = manager.enqueue(request);
        registerDownloadReceiver(downloadId, ad, fileName, task_type);


    }

    /**
     * 注册广播监听器
     */
    private void registerDownloadReceiver(final long id, final StyleAdEntity ad, final String fileName, final int task_type){
        // Each download registers its own receiver, and the field holds only the latest one. On
        // its own id, the receiver registers the install listener, launches the installer,
        // unregisters itself and then reports download success.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

                    // A broadcast without the id extra reads as 0 and is ignored.
                    if (id != intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0))
                        return;

                    String path = Environment.getExternalStorageDirectory().getPath()+"/"+Environment.DIRECTORY_DOWNLOADS + "/external_files/"+fileName;
                    if(Logger.open)
                        Logger.info("MdAdCardManager", "path:"+path);
                    // The install listener is registered before the installer starts, so the
                    // package-added broadcast cannot arrive before anyone is listening.
                    registerPackageReceiver(ad, task_type);
                    AppUtil.installApk(activity,path);
                    /* 取消广播监听 */
                    activity.unregisterReceiver(this);

                    adManager.onAdAppDownloadSucc(ad);
                    reportEvent("onAdAppDownloadSucc", ad, task_type, "");
                }
            }
        };
        activity.registerReceiver(downloadReceiver, intentFilter);
    }
    /**
     * 注册广播监听器
     */
    private void registerPackageReceiver(final StyleAdEntity ad, final int task_type){
        // Both fresh installs and reinstalls count, since PACKAGE_REPLACED is also matched.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The data string looks like "package:com.example.app"; removing the prefix leaves
                // "com.example.app" for comparison.
                String packageName = intent.getDataString();
                packageName = packageName.replace("package:","");
                if(Logger.open){
                    Logger.info("MdAdCardManager", "registerPackageReceiver:   " +
                            "packageName:"+packageName + " mPackageName:" + mPackageName);

                }
                // Installs of other packages return early and leave the receiver registered,
                // waiting for the right package.
                if (!packageName.equals(mPackageName)) {
                    return;
                }
                adManager.onAdAppDownloadInstalled(ad);
                reportEvent("onAdAppDownloadInstalledSucc", ad, task_type, "");
                activity.unregisterReceiver(this);

            }
        };
        activity.registerReceiver(packageReceiver, intentFilter);
    }

}
