/*
 * Holds the row for the second news view type, with no bindings.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class VideoViewDetailsTwo(itemView: View): RecyclerView.ViewHolder(itemView) {


}
