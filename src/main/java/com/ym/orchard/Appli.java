/*
 * Sets up the app's third-party services once, in the main process only: analytics, the video
 * player, the shared app context, the WebView user agent, ad SDKs, push and crash reporting, then
 * app settings and the user data store. attachBaseContext runs before onCreate and installs
 * MultiDex and the BxCore hook on the raw base context; everything else waits for onCreate.
 */
package com.ym.orchard;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obvenix.cbxlib.BxCore;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.ym.orchard.page.user.service.DataSupport;
import com.renlabex.cms.common.AppliContext;
import com.renlabex.cms.utils.LogUtils;
import com.renlabex.cms.utils.SettingPreference;
import com.renlabex.cms.utils.Utils;
import com.renlabex.video.page.play.VideoPlayerViewManager;

public class Appli extends Application {
    // 小米推送
    private String MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID";
    private String MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        // Android creates this Application in every process of the app, so this guard keeps the
        // SDKs and stores from being set up again in secondary processes.
        if (Utils.isMainProcess(this)) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
            // 视频播放器初始化
            VideoPlayerViewManager.INSTANCE.init(this);

            AppliContext.init(this);
            NovelSDK.init(this);

            initHFAd();
            initMiPush();
            initByteDance();
            initBugly();

            LogUtils.getConfig().setLogSwitch(false);
            SettingPreference.setNextLook(1);
            DataSupport.init(this);
        }
    }

    private void initHFAd() {
        BxCore.instance().initBx(this, 19080802);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before any class from a secondary dex file is loaded, so it
        // comes first, ahead of BxCore's install.
        MultiDex.install(base);
        BxCore.instance().install(base);
    }

    /**
     * 初始化腾讯云Bugly
     */
    private void initBugly() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = Utils.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash upload is turned on only when the current process name is unknown or equals the
        // package name; for example, a process named com.ym.orchard:push would not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
    }

    /**
     * 小米推送初始化
     */
    private void initMiPush() {
        MiPushClient.registerPush(this, MI_PUSH_APP_ID, MI_PUSH_APP_KEY);
        // Sends the push SDK's own log messages to logcat under the tag mipush; setTag is ignored,
        // so the tag stays fixed.
        Logger.setLogger(this, new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
            @Override
            public void setTag(String tag) {
                //ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d("mipush", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("mipush", content);
            }
        });
    }

    /**
     * 字节跳动的初始化
     */
    private void initByteDance() {

        TTAdSdk.init(this, new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName("瓜子免费小说")
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build());
    }
}
