/*
 * Base activity for WeChat login through UMShareAPI. init prepares the API and a loading dialog.
 * onWxLogin or onAuth shows the dialog and asks for WeChat platform info, with this class as the
 * listener. onComplete passes the access token and openid to the subclass's onWxSuccess.
 * onActivityResult forwards results to UMShareAPI so that the listener gets called back. init must
 * run before either login method, since both use its fields.
 */
package com.ym.orchard.page.user.activity;

import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ym.orchard.R;
import com.ym.orchard.page.bookshelf.widget.LoadingDialog;
import com.renlabex.cms.common.BaseActivity;

import java.util.Map;

public abstract class WxImpl extends BaseActivity implements UMAuthListener {
    protected UMShareAPI mShareAPI;
    protected LoadingDialog mLoading;

    /**
     * Receives the values of the "access_token" and "openid" keys; either is null when the
     * returned map lacks that key.
     */
    public abstract void onWxSuccess(String token, String openId);

    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    public void init() {
        mShareAPI = UMShareAPI.get(getApplicationContext());
        mLoading = LoadingDialog.getLoadingDialog(this, getString(R.string.wait_ing), false, false);
    }

    protected void onWxLogin() {
        mLoading.setLoading(getString(R.string.login_ing));
        mLoading.show();

        UMShareConfig config = new UMShareConfig();
        // Requires authorization when user info is fetched; the config is set on the API before
        // the request starts.
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(config);
        mShareAPI.getPlatformInfo(WxImpl.this, SHARE_MEDIA.WEIXIN, this);
    }

    protected void onAuth() {
        // Starts the same platform-info request as onWxLogin, with the authorizing loading text.
        mLoading.setLoading(getString(R.string.auth_ing));
        mLoading.show();
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.getPlatformInfo(WxImpl.this, SHARE_MEDIA.WEIXIN, this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
        String token = map.get("access_token");
        String openId = map.get("openid");
        onWxSuccess(token, openId);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        // Error and cancel only show a failure result on the loading dialog; onWxSuccess is not
        // called.
        mLoading.setResult(false, "没有安装微信", 1000);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        mLoading.setResult(false, "授权取消", 1000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            UMShareAPI.get(WxImpl.this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {

        }
    }

}
