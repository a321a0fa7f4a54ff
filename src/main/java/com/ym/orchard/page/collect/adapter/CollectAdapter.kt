/*
 * Binds a favorites list whose rows are saved novels, native ads from two SDKs, and one trailing
 * "add a favorite novel" row. getItemCount reserves that extra row and getItemViewType routes each
 * position either to the standard list row or to the separate GDT row. getViewHolder inflates the
 * layout for that type, and onBindViewHolder fills the holder according to what the entity
 * carries. Every method dereferences mList with !!, so the list must be set before the
 * RecyclerView asks for items.
 */
package com.ym.orchard.page.collect.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.comm.util.AdError
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.adapter.CollectGdtListHolder
import com.ym.orchard.page.bookshelf.adapter.CollectListHolder
import com.ym.orchard.page.home.adapter.CollectHeadHolder
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.EmptyHolder
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.Utils

/**
 * 收藏adapter
 * **/
class CollectAdapter(//数据点击回调
        var listener: OnRecycleItemClickListener<NovelEntity>) : BaseRecyclerAdapter<NovelEntity>() {
    /**
     * View type for entities whose sid is 141; getViewHolder maps it to CollectGdtListHolder.
     */
    protected var TYPE_CONTENT_GDT = 2001
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CollectHeadHolder) { //头
            holder.setData()
        } else if (holder is CollectListHolder) {  //内容
            // Typed Any because it holds either a drawable resource id (footer row) or an image
            // URL string, and Glide's load accepts both.
            var iconUrl: Any = ""
            var title = ""
            var des = ""
            // Holders are recycled, so the "continue reading" marker is hidden first and shown
            // again only when the novel branch decides to.
            holder.mNext?.visibility = View.GONE
            // The position equal to the list size is the extra row added by getItemCount, so it
            // has no entity behind it.
            if (position == mList!!.size) { //底部添加区域
                title = "添加喜欢的小说"
                iconUrl = R.drawable.collect_list_add_bg
                holder.mAdLogo?.visibility = View.GONE
                holder.mBookRecommend?.visibility = View.GONE
                holder.mDesc?.visibility = View.GONE
                holder.mAdText?.visibility = View.GONE
                if (holder.itemView != null)
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            println("在这里监听事件")
                            if (listener != null) {
                                // The listener receives the row's layout view, the position and a
                                // newly built NovelEntity rather than an item from mList.
                                listener!!.onItemClick(holder!!.itemView!!.findViewById(R.id.id_item_collect_list_layout), position, NovelEntity())
                            }
                        }
                    })
            } else {
                var entity = mList!![position]
                if (entity.type == 10) { //小说
                    iconUrl = entity.images?.firstOrNull() ?: ""
                    title = entity.title ?: ""
                    des = entity.description ?: ""
                    holder.mAdLogo?.visibility = View.GONE
                    holder.mAdText?.visibility = View.GONE
                    if (holder.itemView != null)
                        holder.itemView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                println("在这里监听事件")
                                if (listener != null) {
                                    // As with the footer row, a new NovelEntity is passed instead
                                    // of the bound entity.
                                    listener!!.onItemClick(holder!!.itemView!!.findViewById(R.id.id_item_collect_list_layout), position, NovelEntity())
                                }
                            }
                        })
                    //仅首条小说且有阅读章节时显示“继续阅读”
                    if ((position == 0 || mList!![0].type != 10 && position == 1)
                            && entity.chapterIndex != null && (entity.chapterIndex?.toIntOrNull() ?: 0) > 0) {
                        // The description is then limited to one line of at most 200dp, ending in
                        // an ellipsis, to leave room beside the marker.
                        holder.mNext?.visibility = View.VISIBLE
                        holder.mDesc?.ellipsize = TextUtils.TruncateAt.END
                        holder.mDesc?.isSingleLine = true
                        holder.mDesc?.maxWidth = Utils.dip2px(200)
                    } else {
                        holder.mNext?.visibility = View.GONE
                    }
                } else {    //广告
                    // If an ad row has no feedAd, title, description and icon stay empty strings.
                    if (entity?.feedAd != null) {  //穿山甲广告
                        // Only the first image of the ad is shown, and a missing URL falls back to
                        // an empty string.
                        iconUrl = entity?.feedAd?.imageList?.get(0)?.imageUrl ?: ""
                        Log.d("glc", "img:${iconUrl}")
                        title = entity?.feedAd?.title ?: ""
                        des = entity?.feedAd?.description ?: ""

                        //监听广告上报
                        entity.feedAd?.registerViewForInteraction(holder.itemView as ViewGroup, holder.itemView, object : TTNativeAd.AdInteractionListener {
                            override fun onAdShow(ad: TTNativeAd) {
                            }

                            override fun onAdClicked(view: View, ad: TTNativeAd) {
                            }

                            override fun onAdCreativeClick(view: View, ad: TTNativeAd) {
                            }
                        })

                        //广告商logo
                        if (holder.mAdLogo != null) {
                            Glide.with(AppliContext.get()).load(entity?.feedAd?.adLogo).into(holder.mAdLogo)
                        }
                        holder.mAdText?.visibility = View.VISIBLE
                        holder.mAdLogo?.visibility = View.VISIBLE
                        holder.mAdText?.text = "穿山甲广告"

                    }
                }
                // Reached by both novel and ad rows; the footer row hid the description earlier
                // and keeps it hidden.
                holder.mDesc?.visibility = View.VISIBLE
            }
            holder.mBookRecommend?.visibility = View.GONE
            holder.mName?.text = title
            // List rows use the 666666 title color, while GDT rows use 333333.
            holder.mName?.setTextColor(AppliContext.get().getResources().getColor(R.color.color_666666))
            holder.mDesc?.text = des
            Log.d("glc", "${des}")
            if (holder.mCollectItemIcon != null) {
                // The icon is center-cropped with 2dp rounded corners; a footer row loads its
                // drawable here and a novel row loads its URL.
                Glide.with(AppliContext.get()).load(iconUrl).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Utils.dip2px(2)))).into(holder.mCollectItemIcon)
            }
        } else if (holder is CollectGdtListHolder) {
            var entity = mList!![position]
            if (entity.gdtAd != null) {
                holder.mAdText?.visibility = View.VISIBLE
                holder.mAdText?.text = "广点通广告"
                var imgUrl: String = entity.gdtAd?.imgUrl ?: ""
                Log.d("CollectAdapter", "img" + imgUrl)
                // Counts the images in the fallback list, treating a null list as zero.
                val imgSize = entity.gdtAd?.imgList?.size ?: 0
                if (imgSize > 0) {
                    // The first list image is used only when imgUrl is empty. For example, imgUrl
                    // "" with imgList ["a.jpg"] loads "a.jpg", while a non-empty imgUrl is kept as
                    // it is.
                    if (TextUtils.isEmpty(entity.gdtAd?.imgUrl)) {
                        imgUrl = entity.gdtAd?.imgList?.get(0)!!
                    }
                    // Indexing with !! is covered by the check above, since imgSize > 0 means the
                    // list is non-null and non-empty.
                    Log.d("CollectAdapter", "list" + entity.gdtAd?.imgList!![0])
                }
                //desc || title

                var title = entity?.gdtAd?.title ?: ""
                var des = entity?.gdtAd?.desc ?: ""

                if (holder.mAdLogo != null) {
                    // The logo is loaded and shown only when the ad has a non-empty iconUrl, with
                    // color_eeeeee as the image shown on load error.
                    if (!TextUtils.isEmpty(entity.gdtAd?.iconUrl)) {
                        Glide.with(AppliContext.get()).load(entity.gdtAd?.iconUrl).apply(RequestOptions().error(R.color.color_eeeeee)).into(holder.mAdLogo)
                        holder.mAdLogo?.visibility = View.VISIBLE
                    }
                }

                //广点通列表广告SDK绑定
                var clickableViewList = java.util.ArrayList<View>()
                clickableViewList.add(holder.listLayout)
                // Ties the ad to the holder's container, and only listLayout is registered as
                // clickable.
                entity.gdtAd?.bindAdToView(AppliContext.get(), holder.container, null, clickableViewList)
                // A listener is set on each bind; its callbacks only write log lines.
                entity.gdtAd?.setNativeAdEventListener(object : NativeADEventListener {
                    override fun onADExposed() {
                        Log.d("CollectAdapter", "onADExposed :")

                    }

                    override fun onADClicked() {
                        Log.d("CollectAdapter", "onADClicked :")

                    }

                    override fun onADError(error: AdError) {
                        Log.d("CollectAdapter", "错误回调 error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                    }

                    override fun onADStatusChanged() {
                        Log.d("CollectAdapter", "广告状态变化");
                    }
                })
                holder.mDesc?.visibility = View.VISIBLE
                holder.mBookRecommend?.visibility = View.GONE
                holder.mName?.text = title
                holder.mName?.setTextColor(AppliContext.get().getResources().getColor(R.color.color_333333))
                holder.mDesc?.text = des
                if (holder.mCollectItemIcon != null) {
                    Glide.with(AppliContext.get()).load(imgUrl).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Utils.dip2px(2)))).into(holder.mCollectItemIcon)
                }
            }
        }
    }

    /**
     * Types other than the three listed fall through to an empty placeholder holder.
     */
    override fun getViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return if (TYPE_HEAD == viewType) { //头
            var view = LayoutInflater.from(viewGroup?.context)
                    .inflate(R.layout.item_collect_head, viewGroup, false)
            CollectHeadHolder(view, listener)
        } else if (TYPE_CONTENT == viewType) { //列表
            var view = LayoutInflater.from(viewGroup?.context)
                    .inflate(R.layout.item_collect_list, viewGroup, false)
            CollectListHolder(view, listener)
        } else if (TYPE_CONTENT_GDT == viewType) { //广点通列表
            var view = LayoutInflater.from(viewGroup?.context)
                    .inflate(R.layout.item_collect_gdt_list, viewGroup, false)
            CollectGdtListHolder(view, listener)
        } else {
            var view = LayoutInflater.from(viewGroup?.context)
                    .inflate(R.layout.item_empty, viewGroup, false)
            EmptyHolder(view)
        }
    }


    override fun getItemCount(): Int {
        // One more than the data size, so the trailing add row is always present, even when the
        // list is empty.
        return mList!!.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The size check keeps the trailing add row, which has no entity, from indexing past the
        // list; that row gets TYPE_CONTENT.
        if (position < mList!!.size && mList!![position].sid == 141) {
            return TYPE_CONTENT_GDT
        }
        return TYPE_CONTENT
    }
}
