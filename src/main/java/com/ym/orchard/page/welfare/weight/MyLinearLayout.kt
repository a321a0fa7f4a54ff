/*
 * A LinearLayoutManager whose vertical scroll check simply defers to the parent, changing no
 * behavior.
 */
package com.ym.orchard.page.welfare.weight

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

class MyLinearLayout constructor(context: Context) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically()
    }
}
