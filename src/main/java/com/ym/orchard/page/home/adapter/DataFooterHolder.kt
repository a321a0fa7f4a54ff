/*
 * Holds a footer item view with no bound data or listeners.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class DataFooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
