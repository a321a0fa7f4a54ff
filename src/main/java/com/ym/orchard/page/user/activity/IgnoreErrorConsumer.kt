/*
 * RxJava error consumer that discards every Throwable, so a failed stream ends with no error
 * handling.
 */
package com.ym.orchard.page.user.activity

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }
}
