// Stand-in for Umeng share's WeChat callback activity: it hands the intent WeChat sent to the real opensdk,
// which parses the response; the stand-in's sign-in and share have answered already, so the response is
// logged and the activity closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        WXAPIFactory.createWXAPI(getApplicationContext(), null, false).handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("WXCallbackActivity", "response type " + resp.getType() + ", errCode " + resp.errCode);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }
}
