/*
 * Lazily creates one shared instance that posts runnables to a Handler on the main looper, so each
 * posted task runs on the main thread.
 */
package com.renlabex.cms.utils

import android.os.Handler
import android.os.Looper

class MainLooper private constructor() {

    companion object {
        /**
         * Volatile together with the double check below, so only one instance is created across
         * threads.
         */
        @Volatile
        private var instance: MainLooper? = null
            get() {
                if (field == null) {
                    synchronized(MainLooper::class.java) {
                        if (field == null) {
                            // double check
                            field = MainLooper()
                        }
                    }
                }
                return field
            }

        fun get(): MainLooper? = instance
    }

    private val mHandler: Handler = Handler(Looper.getMainLooper())

    fun post(runnable: Runnable) {
        mHandler.post(runnable)
    }

    fun postDelayed(runnable: Runnable, delay: Long) {
        mHandler.postDelayed(runnable, delay)
    }
}
