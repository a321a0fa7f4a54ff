/*
 * Returns transformers for compose(); the Context overload falls back to the plain one unless the
 * context is a LifecycleProvider.
 */
package com.renlabex.cms.net;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在 io 线程执行，结果回到主线程。
 */
public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> observableIO2Main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** 同上；context 是 Rx 生命周期页面时，页面销毁即取消请求 */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> observableIO2Main(Context context) {
        if (!(context instanceof LifecycleProvider)) return observableIO2Main();
        LifecycleProvider<Object> provider = (LifecycleProvider<Object>) context;
        // Bound after observeOn; bindToLifecycle completes the stream at the event opposite the
        // one it was subscribed in, e.g. subscribed in onCreate, ended in onDestroy.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle());
    }
}
