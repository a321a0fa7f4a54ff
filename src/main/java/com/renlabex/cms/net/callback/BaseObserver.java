/*
 * Adapts RxJava's Observer to the server's Response envelope. onNext routes each response by its
 * status string, passing the unwrapped data to onSuccess or the status and message to onFailure.
 * Stream errors reach onFailure with code "103" and a message from RxExceptionUtil. Subclasses
 * implement only onSuccess and onFailure.
 */
package com.renlabex.cms.net.callback;

import android.text.TextUtils;

import com.renlabex.cms.common.AppliContext;
import com.renlabex.cms.common.Constant;
import com.renlabex.cms.net.RxExceptionUtil;
import com.renlabex.cms.net.model.Response;
import com.renlabex.cms.utils.SettingPreference;
import com.renlabex.cms.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * 封装模板
 */

public abstract class BaseObserver<T> implements Observer<Response<T>> {

    /**
     * Kept from onSubscribe so that onComplete can dispose it.
     */
    private Disposable disposable;

    @Override
    public void onNext(@NonNull Response<T> response) {
        // TextUtils.equals returns false for a null status, so a missing status falls through to
        // the final else and onFailure.
        if (TextUtils.equals(response.getStatus(), "200")) {
            // A 200 with no result still calls onSuccess, but with null.
            if (response.getResult() != null) {
                onSuccess(response.getResult().getData());
            } else {
                onSuccess(null);
            }
        } else if (TextUtils.equals(response.getStatus(), "105")) {
            onFailure(new Exception(response.getMsg()), response.getStatus(), response.getMsg());
        } else if (TextUtils.equals(response.getStatus(), "101")) {
            // 登录失效：清除本地登录信息
            if (!TextUtils.isEmpty(SettingPreference.getToken())) {
                Utils.showToast(AppliContext.get(),"登录失效,请重新登录");
            }
            // Status 101 calls neither onSuccess nor onFailure. It clears the login state in both
            // Constant.Param and SettingPreference, and the toast only shows if a token was
            // stored.
            Constant.Param.uid = "";
            Constant.Param.token = "";
            SettingPreference.setUid("");
            SettingPreference.saveToken("");
            SettingPreference.saveUserInfo(null);
        } else {
            onFailure(new Exception(response.getMsg()), response.getStatus(), response.getMsg());
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // Every stream error is reported with the fixed code "103", whatever its cause.
        onFailure(e, "103", RxExceptionUtil.exceptionHandler(e));
    }

    @Override
    public void onComplete() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
        this.disposable = disposable;
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e, String errorCode, String msg);
}
