/*
 * Holds the header row of the viewing-details list, with no bindings.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class VideoViewHeadHolder(itemView: View): RecyclerView.ViewHolder(itemView) {


}
