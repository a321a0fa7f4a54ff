/*
 * Binds one category row: the first of five novels fills a large middle card with cover, title,
 * shortened description and author, and the next four fill smaller cells showing cover, name and
 * popularity. Views are looked up once when the holder is built, and setData only writes into
 * them, so a recycled holder can be rebound to a new list. A click on any of the five cells
 * reports the holder's position to the listener, not the bound novel.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ym.orchard.R
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.Utils

/**
 * 第一本书单独展示，其余四本为横向布局
 */
class CategoryHorHolder(itemView: View, listener: OnRecycleItemClickListener<NovelEntity>) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup runs once per holder. A missing id gives null, which setData tolerates through
     * safe calls, but init does not tolerate it for the five clickable layouts.
     */
    val idItemCategoryNovelTitle: TextView? = itemView.findViewById(R.id.id_item_category_novel_title)
    val categoryNovelMiddleLayout: RelativeLayout? = itemView.findViewById(R.id.id_item_category_novel_middle_hor_layout)
    val categoryNovelHorOneLayout: RelativeLayout? = itemView.findViewById(R.id.id_item_category_novel_hor_one_layout)
    val categoryNovelHorTwoLayout: LinearLayout? = itemView.findViewById(R.id.id_item_category_novel_hor_two_layout)
    val categoryNovelHorThreeLayout: LinearLayout? = itemView.findViewById(R.id.id_item_category_novel_hor_three_layout)
    val categoryNovelHorFourLayout: LinearLayout? = itemView.findViewById(R.id.id_item_category_novel_hor_four_layout)

    val idItemCategoryNovelIcon: ImageView? = itemView.findViewById(R.id.id_item_category_novel_middle_hor_icon)
    val idItemCategoryNovelName: TextView? = itemView.findViewById(R.id.id_item_category_novel_middle_hor_name)
    val idItemCategoryNovelDesc: TextView? = itemView.findViewById(R.id.id_item_category_novel_middle_hor_desc)
    val idItemCategoryNovelAuthor: TextView? = itemView.findViewById(R.id.id_item_category_novel_middle_hor_author)
    val idItemCategoryNovelStatus: TextView? = itemView.findViewById(R.id.id_item_category_novel_middle_hor_status)

    /**
     * The One to Four cells take list items 1 to 4 in that order. Four's fields are declared
     * before Three's, but setData matches them by name.
     */
    val idItemCategoryNovelHorOneIcon: ImageView? = itemView.findViewById(R.id.id_item_category_novel_hor_one_icon)
    val idItemCategoryNovelHorOneName: TextView? = itemView.findViewById(R.id.id_item_category_novel_hor_one_name)
    val idItemCategoryNovelHorOneHot: TextView? = itemView.findViewById(R.id.id_item_category_novel_hor_one_hot)
    val idItemCategoryNovelHorTwoIcon: ImageView? = itemView.findViewById(R.id.id_item_category_novel_hor_two_icon)
    val idItemCategoryNovelHorTwoName: TextView? = itemView.findViewById(R.id.id_item_category_novel_hor_two_name)
    val idItemCategoryNovelHorTwoHot: TextView? = itemView.findViewById(R.id.id_item_category_novel_hor_two_hot)
    val idItemCategoryNovelHorFourIcon: ImageView? = itemView.findViewById(R.id.id_item_category_novel_hor_four_icon)
    val idItemCategoryNovelHorFourName: TextView? = itemView.findViewById(R.id.id_item_category_novel_hor_four_name)
    val idItemCategoryNovelHorFourHot: TextView? = itemView.findViewById(R.id.id_item_category_novel_hor_four_hot)
    val idItemCategoryNovelHorThreeIcon: ImageView? = itemView.findViewById(R.id.id_item_category_novel_hor_three_icon)
    val idItemCategoryNovelHorThreeName: TextView? = itemView.findViewById(R.id.id_item_category_novel_hor_three_name)
    val idItemCategoryNovelHorThreeHot: TextView? = itemView.findViewById(R.id.id_item_category_novel_hor_three_hot)


    /**
     * The lambdas read adapterPosition at click time, so it reflects the current binding, and it
     * can be RecyclerView.NO_POSITION (-1) while the holder is detached or awaiting layout. Each
     * click passes a new default NovelEntity, so the listener must look up the real item from the
     * position and tell the cells apart by the view argument. A layout lacking any of these five
     * ids throws here, during construction.
     */
    init {
        categoryNovelMiddleLayout!!.setOnClickListener {
            listener.onItemClick(categoryNovelMiddleLayout, adapterPosition, NovelEntity())
        }
        categoryNovelHorOneLayout!!.setOnClickListener {
            listener.onItemClick(categoryNovelHorOneLayout, adapterPosition, NovelEntity())
        }
        categoryNovelHorTwoLayout!!.setOnClickListener {
            listener.onItemClick(categoryNovelHorTwoLayout, adapterPosition, NovelEntity())
        }
        categoryNovelHorThreeLayout!!.setOnClickListener {
            listener.onItemClick(categoryNovelHorThreeLayout, adapterPosition, NovelEntity())
        }
        categoryNovelHorFourLayout!!.setOnClickListener {
            listener.onItemClick(categoryNovelHorFourLayout, adapterPosition, NovelEntity())
        }
    }


    /**
     * Expects at least five entries. A shorter list throws IndexOutOfBoundsException partway
     * through, after earlier cells are already written, and entries past index 4 are ignored.
     */
    fun setData(mHorData: List<NovelEntity>) {
        val data1 = mHorData[0]
        idItemCategoryNovelTitle?.text = data1.category
        idItemCategoryNovelIcon?.let {
            // Only the first image is used. A null images list passes null to Glide, but an empty
            // one throws at get(0). CenterCrop runs before RoundedCorners, so the corners are cut
            // from the cropped bitmap.
            Glide.with(AppliContext.get()).load(data1.images?.get(0)).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Utils.dip2px(2)))).into(it)
        }
        idItemCategoryNovelName?.text = data1.title
        val desc = data1.description?.trim()
        // The elvis operator binds tighter than >, so a null description counts as length 0 and
        // takes the else branch, which clears the text. A 40-character description becomes its
        // first 33 characters plus "...", 36 in all, while exactly 34 characters is shown whole.
        if (desc?.length ?: 0 > 34) {
            idItemCategoryNovelDesc?.text = desc?.substring(0, 33) + "...";
        } else {
            idItemCategoryNovelDesc?.text = desc
        }
        idItemCategoryNovelAuthor?.text = data1.author
        // A fixed literal, not read from data1, so every first card shows the same status.
        idItemCategoryNovelStatus?.text = "完本 "

        val data2 = mHorData[1]
        idItemCategoryNovelHorOneName?.text = data2.title
        // A null hd sets the popularity text to null, which clears whatever an earlier binding
        // showed.
        idItemCategoryNovelHorOneHot?.text = data2.hd?.popValue
        idItemCategoryNovelHorOneIcon?.let {
            Glide.with(AppliContext.get()).load(data2.images?.get(0)).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Utils.dip2px(2)))).into(it)
        }
        val data3 = mHorData[2]
        idItemCategoryNovelHorTwoName?.text = data3.title
        idItemCategoryNovelHorTwoHot?.text = data3.hd?.popValue
        idItemCategoryNovelHorTwoIcon?.let {
            Glide.with(AppliContext.get()).load(data3.images?.get(0)).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Utils.dip2px(2)))).into(it)
        }
        val data4 = mHorData[3]
        idItemCategoryNovelHorThreeName?.text = data4.title
        idItemCategoryNovelHorThreeHot?.text = data4.hd?.popValue
        idItemCategoryNovelHorThreeIcon?.let {
            Glide.with(AppliContext.get()).load(data4.images?.get(0)).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Utils.dip2px(2)))).into(it)
        }
        val data5 = mHorData[4]
        idItemCategoryNovelHorFourName?.text = data5.title
        idItemCategoryNovelHorFourHot?.text = data5.hd?.popValue
        idItemCategoryNovelHorFourIcon?.let {
            Glide.with(AppliContext.get()).load(data5.images?.get(0)).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Utils.dip2px(2)))).into(it)
        }
    }
}
