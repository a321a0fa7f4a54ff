/*
 * Adapts an RxJava Observer into two callbacks: each item goes to onSuccess, and any error is
 * converted to a message by RxExceptionUtil and reported to onFailure with the fixed code "103".
 */
package com.renlabex.cms.common

import com.renlabex.cms.net.RxExceptionUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseAdOberver<T> : Observer<T> {


    private var disposable: Disposable? = null


    override fun onNext(t: T & Any) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        val message = RxExceptionUtil.exceptionHandler(e)
        onFailure(e, "103", message)
    }


    /**
     * Disposes the handle saved in onSubscribe, skipping it if it was never received or is already
     * disposed.
     */
    override fun onComplete() {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    abstract fun onFailure(
        e: Throwable,
        code: String,
        errorMsg: String
    )

    abstract fun onSuccess(result: T)
}
