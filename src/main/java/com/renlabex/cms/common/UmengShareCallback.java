/*
 * Adapts the Umeng share listener to three abstract outcomes: a result calls onSuccess with the
 * platform, an error calls onFailure without the throwable, a cancel calls the no-argument
 * onCancel, and onStart does nothing.
 */
package com.renlabex.cms.common;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UmengShareCallback implements UMShareListener{

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        onSuccess(share_media);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        onFailure();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        onCancel();
    }

    public abstract void onSuccess(SHARE_MEDIA share_media);
    public abstract void onFailure();
    public abstract void onCancel();
}
