/*
 * Shows a ranked list of hot search strings, with each row numbered from 1. Ranks 1 to 3 are
 * coloured red, orange and amber, and later ranks are grey. getItemViewType returns TYPE_CONTENT
 * for every position, so each row is built as a SearchContentHolder, which also receives the click
 * listener.
 */
package com.ym.orchard.page.home.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ym.orchard.R
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.EmptyHolder
import com.renlabex.cms.common.OnRecycleItemClickListener

public class SerchHotAdpter(val listener: OnRecycleItemClickListener<String>) : BaseRecyclerAdapter<String>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, adapterPosition: Int) {
        if (holder is SearchContentHolder) {
            // This guards the mList lookup below.
            if (mList.size == 0) return
            when (adapterPosition) {
                0 -> {
                    holder?.mSearchHotNum?.setTextColor(Color.parseColor("#ff0000"))
                }
                1 -> {
                    holder?.mSearchHotNum?.setTextColor(Color.parseColor("#ff6700"))
                }
                2 -> {
                    holder?.mSearchHotNum?.setTextColor(Color.parseColor("#ffb300"))
                }
                else -> {
                    holder?.mSearchHotNum?.setTextColor(Color.parseColor("#cfd0d3"))
                }
            }
            // The rank is 1-based, so position 0 shows "1".
            holder?.mSearchHotNum?.text = "${adapterPosition + 1}"
            var city = mList.get(adapterPosition)
            // Empty entries leave the text view unchanged.
            if (!TextUtils.isEmpty(city)) {
                holder?.mSearchText?.setText(city);
            }
        }
    }

    override fun getViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (TYPE_CONTENT == viewType) {
            val view = LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_search_hot_content, viewGroup, false)
            return SearchContentHolder(view, listener)
        } else {
            val view = LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_empty, viewGroup, false)
            return EmptyHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_CONTENT
    }
}
