/*
 * Holds the search header's edit box, back image and search button, each found once by id. All
 * three are nullable because findViewById returns null when the layout has no view with that id.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.ym.orchard.R

public class SerchResultHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mSearchEdit: EditText? = itemView.findViewById<EditText>(R.id.id_item_search_head_search)
    val mSearchBackImg: ImageView? = itemView.findViewById<ImageView>(R.id.search_head_back_img)
    val mSearchBtn: Button? = itemView.findViewById<Button>(R.id.search_head_btn)
}
