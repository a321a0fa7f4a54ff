/*
 * Shows NovelEntity items as title-and-cover rows in a RecyclerView. Items are kept in mList and
 * added through append or appendToList. onBindViewHolder reads each row through getItemData. Every
 * holder gets the click listener passed to the constructor.
 */
package com.ym.orchard.page.bookshelf.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ym.orchard.R
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelCatalogEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.Utils
import java.util.LinkedList

class DetailsContentAdapter(var listener: OnRecycleItemClickListener<NovelCatalogEntity.Content>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Returns mList itself as a read-only view, not a copy, so later appends show through it.
     */
    val list: List<NovelEntity>
        get() {
            return mList
        }
    protected val mList: MutableList<NovelEntity> = LinkedList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DetailsContentHolder(
                LayoutInflater.
                        from(parent.context).
                        inflate(R.layout.item_details_content, parent, false),
                listener)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // Holders of any other type are left unbound.
        if (holder is DetailsContentHolder) {
            var entity = getItemData(pos)
            holder.text?.setText(entity.title)
                // The image loads only when images holds at least one entry; null or empty lists
                // clear it.
                if (holder.image != null&&entity.images?.size?:0>0) {
                    // Loads the first image with the application context. It is center-cropped
                    // first and then given rounded corners sized by Utils.dip2px(2), so the
                    // rounding applies to the cropped bitmap.
                    Glide.with(AppliContext.get())
                            .load(entity.images?.get(0))
                            .apply(RequestOptions()
                                    .transforms(
                                            CenterCrop(),
                                            RoundedCorners(Utils.dip2px(2))
                                            //圆角多少
                                    )
                            )
                            .into(holder.image)
                } else {
                    // A recycled holder may still show, or still be loading, an earlier row's
                    // cover, so the pending request is cancelled and the drawable removed.
                    holder.image?.let {
                        Glide.with(AppliContext.get()).clear(it)
                        it.setImageDrawable(null)
                    }
                }
        }

    }


    fun getItemData(pos: Int): NovelEntity {
        return mList.get(pos)
    }

    fun append(t: NovelEntity?) {
        if (t == null) {
            return
        }
        mList.add(t)
        this.notifyDataSetChanged()
    }


    fun appendToList(list: List<NovelEntity>?) {
        if (list == null) {
            return
        }
        // Takes the old count before adding, so the reported range starts there. With 5 items and
        // a 3-item list, positions 5 to 7 are reported as inserted. A null list is ignored.
        val start = itemCount
        mList.addAll(list)
        this.notifyItemRangeInserted(start, list.size)
    }

    /**
     * 清除数据
     */
    fun clearData() {
        // Sends no change notification, so the RecyclerView is not told of the empty list here.
        mList.clear()
    }

}
