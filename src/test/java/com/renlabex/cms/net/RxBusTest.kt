/*
 * Checks that RxBus delivers a post only to subscribers of the same tag, and nothing after
 * unregister: 2 reaches main, 3 is posted after unregistering and does not, and the sign
 * subscriber receives nothing.
 */
package com.renlabex.cms.net

import org.junit.Assert.assertEquals
import org.junit.Test

class RxBusTest {
    @Test
    fun postReachesOnlyTheTagItWasPostedTo() {
        val main = ArrayList<Int>()
        val other = ArrayList<Int>()
        val mainObservable = RxBus.get().register("open_main_page", Int::class.java)
        mainObservable.subscribe { main.add(it) }
        RxBus.get().register("sign", Int::class.java).subscribe { other.add(it) }

        RxBus.get().post("open_main_page", 2)
        RxBus.get().unregister("open_main_page", mainObservable)
        RxBus.get().post("open_main_page", 3)

        assertEquals(listOf(2), main)
        assertEquals(emptyList<Int>(), other)
    }
}
