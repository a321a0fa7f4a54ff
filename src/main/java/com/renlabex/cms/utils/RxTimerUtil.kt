/*
 * Starting a new interval cancels the previous one, so callers sharing this object replace each
 * other's timers. The first tick, numbered 0, arrives after one full period.
 */
package com.renlabex.cms.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 全局唯一的计时器：interval 每隔 ms 毫秒在主线程回调一次，cancel 停止它。
 */
object RxTimerUtil {
    private var mDisposable: Disposable? = null

    fun interval(ms: Long, next: IRxNext) {
        cancel()
        mDisposable = Observable.interval(ms, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { number -> next.doNext(number) }
    }

    fun cancel() {
        mDisposable?.let { if (!it.isDisposed) it.dispose() }
        mDisposable = null
    }

    fun interface IRxNext {
        fun doNext(number: Long)
    }
}
