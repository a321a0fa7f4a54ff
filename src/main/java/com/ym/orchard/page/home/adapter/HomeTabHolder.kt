/*
 * Holds the home tab row with four category buttons and an outer layout. Each button reports a
 * click with its own view, so one listener can tell the buttons apart by which view arrives. The
 * constructor's index decides once whether the row is shown. Nothing in this class changes that
 * visibility again after construction.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.ym.orchard.R
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity

class HomeTabHolder(itemView: View, listener: OnRecycleItemClickListener<NovelEntity>?,index:Int):
        RecyclerView.ViewHolder(itemView) {
    val categoryCarefullyChosen: LinearLayout? = itemView?.findViewById(R.id.category_ranking_list)
    val categoryBoysLike: LinearLayout? = itemView?.findViewById(R.id.category_end_book)
    val categoryGirlsLike: LinearLayout? = itemView?.findViewById(R.id.category_look_ahead)
    val categoryCountrysideLike: LinearLayout? = itemView?.findViewById(R.id.category_countryside_like)
    var layout:RelativeLayout? = itemView?.findViewById(R.id.item_home_tab)
    private var data: NovelEntity ?= null

    init {
        categoryCarefullyChosen?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each handler passes a different view but the same adapterPosition and a new
                // empty NovelEntity, so the view argument is the only thing that tells the four
                // buttons apart.
                listener?.onItemClick(categoryCarefullyChosen, adapterPosition, NovelEntity())
            }
        })
        categoryBoysLike?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemClick(categoryBoysLike, adapterPosition, NovelEntity())

            }
        })
        categoryGirlsLike?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemClick(categoryGirlsLike, adapterPosition, NovelEntity())

            }
        })
        categoryCountrysideLike?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemClick(categoryCountrysideLike, adapterPosition, NovelEntity())
            }
        })

        // Only the holder built with index 0 shows the layout. For any other index it is GONE and
        // takes no space, so the same holder class can stand in as a hidden row.
        if (index == 0){
            layout?.visibility = View.VISIBLE
        }else{
            layout?.visibility = View.GONE
        }
    }

    fun setData(newEntity: NovelEntity?) {
        data=newEntity
    }
}
