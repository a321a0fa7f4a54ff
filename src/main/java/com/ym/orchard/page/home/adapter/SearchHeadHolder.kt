/*
 * Only looks up the search header's input field, back image and button; no listeners are attached
 * here, so whatever binds this holder must wire them up.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.ym.orchard.R

class SearchHeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mSearchEdit: EditText?
    val mSearchBackImg: ImageView?
    val mSearchBtn: Button?

    init {
        mSearchEdit = itemView.findViewById(R.id.id_item_search_head_search)
        mSearchBackImg = itemView.findViewById(R.id.search_head_back_img)
        mSearchBtn = itemView.findViewById(R.id.search_head_btn)
    }

}
