/*
 * Wraps a header view, and setData binds nothing to it.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class CateHeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setData() {
    }
}
