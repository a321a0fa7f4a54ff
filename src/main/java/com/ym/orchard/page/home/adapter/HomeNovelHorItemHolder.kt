/*
 * Fills one home-page row of novels: the first entity in a list fills a large featured card, and
 * up to four later entities fill small slots with a cover, a title and popularity text. The
 * constructor collects the four small slots' views into parallel lists so setData can fill them in
 * a loop. It also sizes a center divider from the screen width and wires click listeners that pass
 * a slot position and the row layout view to the supplied listener. setData needs a non-empty list
 * whose first entity has a non-empty channels list.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ym.orchard.R
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.Utils

class HomeNovelHorItemHolder(itemView: View, listener: OnRecycleItemClickListener<NovelEntity>) : RecyclerView.ViewHolder(itemView) {

    /**
     * Stored as nullable even though the constructor parameter is non-null, so the click handlers
     * check it before use.
     */
    val listener: OnRecycleItemClickListener<NovelEntity>? = listener

    val mCenterLine: View? = itemView.findViewById<View>(R.id.id_item_home_novel_hor_center_line)
    val mTitle: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_title)
    val mIcon: ImageView? = itemView.findViewById<ImageView>(R.id.id_item_home_novel_icon)
    val mIconOne: ImageView? = itemView.findViewById<ImageView>(R.id.id_item_home_novel_hor_one_icon)
    val mIconTwo: ImageView? = itemView.findViewById<ImageView>(R.id.id_item_home_novel_hor_two_icon)
    val mIconThree: ImageView? = itemView.findViewById<ImageView>(R.id.id_item_home_novel_hor_three_icon)
    val mIconFour: ImageView? = itemView.findViewById<ImageView>(R.id.id_item_home_novel_hor_four_icon)

    val mName: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_name)
    val mNameOne: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_hor_one_name)
    val mNameTwo: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_hor_two_name)
    val mNameThree: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_hor_three_name)
    val mNameFour: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_hor_four_name)

    val mDesc: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_desc)
    val mStatus: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_status)
    val mAuthor: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_author)

    val mHotOne: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_hor_one_hot)
    val mHotTwo: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_hor_two_hot)
    val mHotThree: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_hor_three_hot)
    val mHotFour: TextView? = itemView.findViewById<TextView>(R.id.id_item_home_novel_hor_four_hot)

    /**
     * Entry k of each of these lists belongs to small slot k+1, so setData reads entry i-1 for the
     * list element at index i.
     */
    private val mIconView: ArrayList<ImageView?> = ArrayList<ImageView?>()
    private val mNameView: ArrayList<TextView?> = ArrayList<TextView?>()
    private val mHotView: ArrayList<TextView?> = ArrayList<TextView?>()

    init {
        mIconView.clear()
        mHotView.clear()
        mNameView.clear()
        mIconView.add(mIconOne)
        mIconView.add(mIconTwo)
        mIconView.add(mIconThree)
        mIconView.add(mIconFour)
        mNameView.add(mNameOne)
        mNameView.add(mNameTwo)
        mNameView.add(mNameThree)
        mNameView.add(mNameFour)
        mHotView.add(mHotOne)
        mHotView.add(mHotTwo)
        mHotView.add(mHotThree)
        mHotView.add(mHotFour)
        // Spread the leftover horizontal space between the fixed-width items evenly via the center line width
        val w = (PhoneUtils.getScreenWidth(AppliContext.get()) - Utils.dip2px(30) - Utils.dip2px(154 * 2))
        // Integer division drops any remainder; for example, if dip2px(30) is 90 and dip2px(308)
        // is 924 on a 1080 px wide screen, then w is 66 and s is 22.
        val s = w / 3
        // The layout params are read, changed and set back, because setLayoutParams is the call
        // that applies the new width.
        val params = mCenterLine?.getLayoutParams()
        params?.width = s
        mCenterLine?.setLayoutParams(params)

        // The featured icon, description and name all report position 0, matching element 0 of the
        // list given to setData.
        mIcon?.setOnClickListener {
            if (null != listener) {
                listener.onItemClick(itemView.findViewById<View>(R.id.id_item_home_novel_hor_layout), 0, NovelEntity())
            }
        }
        mDesc?.setOnClickListener {
            if (null != listener) {
                listener.onItemClick(itemView.findViewById<View>(R.id.id_item_home_novel_hor_layout), 0, NovelEntity())
            }
        }
        mName?.setOnClickListener {
            if (null != listener) {
                listener.onItemClick(itemView.findViewById<View>(R.id.id_item_home_novel_hor_layout), 0, NovelEntity())
            }
        }

        // The four small covers report positions 1 to 4, the same indices setData reads from the
        // list for those slots.
        mIconOne?.setOnClickListener {
            if (null != listener) {
                listener.onItemClick(itemView.findViewById<View>(R.id.id_item_home_novel_hor_layout), 1, NovelEntity())
            }
        }
        mIconTwo?.setOnClickListener {
            if (null != listener) {
                listener.onItemClick(itemView.findViewById<View>(R.id.id_item_home_novel_hor_layout), 2, NovelEntity())
            }
        }
        mIconThree?.setOnClickListener {
            if (null != listener) {
                listener.onItemClick(itemView.findViewById<View>(R.id.id_item_home_novel_hor_layout), 3, NovelEntity())
            }
        }
        mIconFour?.setOnClickListener {
            if (null != listener) {
                listener.onItemClick(itemView.findViewById<View>(R.id.id_item_home_novel_hor_layout), 4, NovelEntity())
            }
        }
    }

    /**
     * The list must hold at least one element, or get(0) throws; elements after index 4 are
     * ignored.
     */
    fun setData(list: List<NovelEntity>) {
        val item = list.get(0)
        mTitle?.text = item.category

        mName?.text = item.title

        // Long descriptions are cut and end with an ellipsis
        var desc: String? = item.description?.trim()
        // The length check uses 34 but the cut keeps 33 characters; a 40-character description
        // shows as 33 characters plus "..." (36 in all), while one of exactly 34 is shown whole. A
        // null description counts as length 0 and is set as-is.
        if ((desc?.length ?: 0) > 34) {
            mDesc?.text = desc?.substring(0, 33) + "..."
        } else {
            mDesc?.text = desc
        }

        val channels = item.channels
        // channels!! throws if channels is null, and get(0) needs at least one channel; the status
        // joins a fixed prefix, a bar and that first channel.
        mStatus?.text = "完本" + "|" + channels!!.get(0)
        mAuthor?.text = item.author
        if (null != mIcon) {
            Glide.with(AppliContext.get())
                    .load(item.images?.get(0))
                    .apply(RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(Utils.dip2px(2))))
                    .into(mIcon)
        }
        // The upper bound is size-1 for lists shorter than five, so a 3-element list runs i over
        // 1..2 and fills two slots, and a 1-element list runs an empty range; slots not reached
        // keep whatever they showed before.
        for (i in 1..(if (list.size < 5) list.size - 1 else 4)) {
            val bean = list.get(i)
            val icon = mIconView.get(i - 1)
            val name = mNameView.get(i - 1)
            val hot = mHotView.get(i - 1)
            if (null != icon) {
                Glide.with(AppliContext.get())
                        .load(bean.images?.get(0))
                        .apply(RequestOptions()
                                .transforms(CenterCrop(), RoundedCorners(Utils.dip2px(2))))
                        .into(icon)
            }
            name?.setText(bean.title)
            if (null != hot) {
                // The popularity text is popValue followed by a fixed suffix, and it is set only
                // when the hot view exists.
                hot?.setText(bean.hd?.popValue + "人气")
            }
        }

    }

}
