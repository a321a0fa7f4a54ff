/*
 * Builds a detail-page list in which the row type depends only on position. Position 0 is the
 * header, 1 the ad row and 2 and 3 the two news rows, and any later row is empty. getViewHolder
 * maps each type to a holder class and layout, and onBindViewHolder separates holders by class.
 * Row count is the base list's size.
 */
package com.ym.orchard.page.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ym.orchard.R
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.EmptyHolder
import com.renlabex.cms.common.OnRecycleItemClickListener

class VideoViewingDetailsAdapter(val listener: OnRecycleItemClickListener<NewsEntity>) : BaseRecyclerAdapter<NewsEntity>(){

    /**
     * getViewHolder tests TYPE_HEAD first, so it wins if it ever equals one of these values.
     */
    protected var TYPE_NEWS_ITEM_ONE = 2001
    protected var TYPE_NEWS_ITEM_TWO = 2002
    protected var TYPE_NEWS_ITEM_THREE = 2003
    protected var TYPE_NEWS_ITEM_AD_ONE = 3001


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is VideoViewHeadHolder){


        }else if(holder is VideoViewDetailsOne

        ){


        }else if(holder is VideoViewDetailsTwo

        ){


        }else if(holder is VideoViewAdOne

        ){


        }
    }

    /**
     * Any type not matched here, TYPE_EMPTY included, gets an EmptyHolder inflated from
     * item_empty.
     */
    override fun getViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (TYPE_HEAD == viewType) {/////////////////////////////////////////////////////////////////////////////顶部布局
            viewHolder = VideoViewHeadHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_video_viewing_layout, viewGroup, false))
        }  else if (TYPE_NEWS_ITEM_AD_ONE == viewType) { //////////////////////////////////////////////////////////////////小视频大图广告
            viewHolder = VideoViewAdOne(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_video_viewing_details_layout, viewGroup, false))
        } else if (TYPE_NEWS_ITEM_ONE == viewType ) { //////////////////////////////////////////////////////////////////小视频横版大图新闻一
            viewHolder = VideoViewDetailsOne(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_video_viewing_news_layout_one, viewGroup, false))
        } else if (TYPE_NEWS_ITEM_TWO == viewType ) { //////////////////////////////////////////////////////////////////小视频横版大图新闻二
            viewHolder = VideoViewDetailsTwo(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_video_viewing_news_layout_two, viewGroup, false))
        } else {
            viewHolder = EmptyHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_empty, viewGroup, false))
        }
        return viewHolder
    }

    /**
     * Both counts return the list size. With two items, only the header and the ad row appear;
     * with six, positions 4 and 5 are empty rows.
     */
    override fun itemCount(): Int {
        return list.size
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * The entity at each position does not affect its type.
     */
    override fun itemViewType(position: Int): Int {
        if(position==0){
            return TYPE_HEAD
        }else if(position==1){
            return TYPE_NEWS_ITEM_AD_ONE
        }else if(position==2){
            return TYPE_NEWS_ITEM_ONE
        }else if(position==3){
            return TYPE_NEWS_ITEM_TWO
        }
        return TYPE_EMPTY
    }

}
