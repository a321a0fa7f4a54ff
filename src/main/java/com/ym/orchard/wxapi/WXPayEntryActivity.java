/*
 * Turns WeChat SDK responses delivered to this activity into payment-result events. onCreate and
 * onNewIntent both give the current intent to the IWXAPI handler, which calls back onReq or
 * onResp. onResp counts a payment as successful only for type 5 with ERR_OK, then result posts a
 * PayResultEntity on RxBus and closes the activity.
 */
package com.ym.orchard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ym.orchard.utils.server.PayResultEntity;
import com.renlabex.cms.net.RxBus;
import com.renlabex.cms.utils.Utils;

/**
 * 微信支付回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must run first.
     */
    private IWXAPI api;
    private String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("WXPayEntryActivity:$Constant.WX_APPID");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first launched the
        // activity.
        setIntent(intent);
        System.out.println("WXPayEntryActivity:$onNewIntent");
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        System.out.println("WXPayEntryActivity onReq:"+req.openId);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // 5: 微信支付回调
        if(resp.getType() == 5 && resp.errCode == BaseResp.ErrCode.ERR_OK){
            // If serializing the response throws, the payment is reported as failed using errStr.
            try {
                Log.d(TAG, "onPayFinish, resp.openId = " + Utils.obj2Str(resp));
                result(true,Utils.obj2Str(resp));
            }catch (Exception e){
                result(false,resp.errStr);
            }
        }else{
            result(false,resp.errStr);
        }
    }

    /**
     * Every branch of onResp ends here, so each response posts one event and then finishes the
     * activity.
     */
    public void result(Boolean suc,String txt){
        PayResultEntity payResult = new PayResultEntity();
        payResult.setPaySuc(suc);
        payResult.setTxt(txt);
        payResult.setPayType(2);
        RxBus.get().post("MemberCenterFragment",payResult);
        finish();
    }
}
