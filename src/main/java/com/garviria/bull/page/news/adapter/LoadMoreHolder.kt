/*
 * Holds the load-more footer row, which binds no data and sets no listeners.
 */
package com.garviria.bull.page.news.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class LoadMoreHolder (itemView: View) : RecyclerView.ViewHolder(itemView)
