/*
 * Entry point of the ad library, held as one eagerly created singleton. install prepares the ad
 * manager and request dispatcher early. initBx then records the app key, runs the manager init
 * again with the given context, and posts an authorized encrypted registration carrying the app id
 * and device id. The reply is only logged.
 */
package com.obvenix.cbxlib;

import android.content.Context;

import com.obvenix.cbxlib.ad.AdEnvironment;
import com.obvenix.cbxlib.ad.AdKeys;
import com.obvenix.cbxlib.ad.AdManager2;
import com.obvenix.cbxlib.ad.DeviceInfo;
import com.obvenix.cbxlib.ad.util.AdLogger;
import com.obvenix.cbxlib.net.transport.Callback;
import com.obvenix.cbxlib.request.ApiResult;
import com.obvenix.cbxlib.request.EncryptedRequest;
import com.obvenix.cbxlib.transport.RequestDispatcher;

import java.util.HashMap;

/**
 * 广告库入口。install 在 Application.attachBaseContext 中准备广告环境与请求线程；
 * initBx 在主进程 onCreate 中设置应用key，并向广告服务登记本应用与设备。
 */
public final class BxCore {

    private static final BxCore instance = new BxCore();

    public static BxCore instance() {
        return instance;
    }

    public void install(Context base) {
        AdManager2.getInstance().init(base);
        // The result is discarded; the call is made only for the setup getInstance does on first
        // use.
        RequestDispatcher.getInstance();
    }

    public void initBx(Context context, int appId) {
        // Set before the params are built because APP_ID reads this field; e.g. appId 1024 becomes
        // "1024".
        AdEnvironment.appKey = String.valueOf(appId);
        AdManager2.getInstance().init(context);
        HashMap<String, String> params = new HashMap<>();
        params.put(AdKeys.APP_ID, AdEnvironment.appKey);
        // DeviceInfo holds an empty string here until AdEnvironment.init has filled it.
        params.put(AdKeys.DEVICE_ID, DeviceInfo.getDeviceId());
        RequestDispatcher.getInstance().post(new EncryptedRequest(new InitCallback()).withParams(params).withAuthorization());
    }

    private static final class InitCallback implements Callback<ApiResult> {
        @Override
        public void onResult(ApiResult result) {
            AdLogger.log("BxCore", result.toString());
        }
    }
}
