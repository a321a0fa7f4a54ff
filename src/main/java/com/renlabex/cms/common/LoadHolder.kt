/*
 * RecyclerView view holder that wraps an item view without extra behavior.
 */
package com.renlabex.cms.common

import android.support.v7.widget.RecyclerView
import android.view.View

class LoadHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
