/*
 * Binds the delete icon of a news row. A tap reports the row's adapter position at tap time to the
 * listener, with null as the item.
 */
package com.ym.orchard.page.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ym.orchard.R;
import com.renlabex.cms.ad.upload.model.NewsEntity;
import com.renlabex.cms.common.OnRecycleItemClickListener;

public class NewsHolder extends RecyclerView.ViewHolder {

    private ImageView mDelNews;
    private OnRecycleItemClickListener<NewsEntity> listener;

    public NewsHolder(View itemView, OnRecycleItemClickListener<NewsEntity> listener) {
        super(itemView);
        this.listener = listener;
        mDelNews = (ImageView) itemView.findViewById(R.id.id_layout_news_del);
        mDelNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects inserts or removals since the
                // bind. RecyclerView returns NO_POSITION (-1) if the row is no longer in the
                // adapter.
                listener.onItemClick(v, getAdapterPosition(), null);
            }
        });
    }


}
