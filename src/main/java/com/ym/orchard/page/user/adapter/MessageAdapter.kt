/*
 * Supplies the row view for a list of strings: each row is the item_message layout inflated into a
 * MessageHolder.
 */
package com.ym.orchard.page.user.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ym.orchard.R
import com.renlabex.cms.common.BaseRecyclerAdapter

class MessageAdapter : BaseRecyclerAdapter<String>() {

    override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Passing the parent with attachToRoot false takes the row's layout params from the parent
        // but leaves attaching the row to the RecyclerView.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_message, parent, false)
        return MessageHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    inner class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
