/*
 * Supplies rows for a list of strings, each built from the step_setting_dialog_item_view layout
 * and held in an ItemHolder.
 */
package com.ym.orchard.page.user.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ym.orchard.R
import com.renlabex.cms.common.BaseRecyclerAdapter

class StepBottomDialogAdapter : BaseRecyclerAdapter<String>() {

    /**
     * This override and getItemCount both return list.size, so the two counts cannot disagree.
     */
    override fun itemCount(): Int {
        return list.size
    }

    override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The parent supplies the context and layout params, and attachToRoot false leaves
        // attaching the row to the RecyclerView.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.step_setting_dialog_item_view, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
