/*
 * RecyclerView adapter for a row of category titles in which one title is highlighted at a time.
 * Selection is stored as a Boolean tag on each title's TextView, and selectTextStyle turns that
 * tag into bold green or plain grey text. Each bound holder is kept in listHolder, so a click, or
 * a call with a position, can clear and restyle the other rows. A click also reports the row index
 * to the listener.
 */
package com.ym.orchard.page.bookshelf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ym.orchard.R;
import com.renlabex.cms.common.OnRecycleItemClickListener;
import com.renlabex.cms.net.model.data.NovelEntity;

import java.util.ArrayList;
import java.util.List;

public class CategoryTitleListAdapter extends RecyclerView.Adapter {

    Context context;
    List<String> list;
    List<CategoryHeadTitleHolder> listHolder;
    OnRecycleItemClickListener<NovelEntity> listener;
    /**
     * One-based index of the title shown as selected at bind time; values below 1 or above the
     * list size select none.
     */
    int action;

    public CategoryTitleListAdapter(Context context, List<String> lists, OnRecycleItemClickListener<NovelEntity> listener, int action) {
        this.context = context;
        this.list = lists;
        this.listener = listener;
        this.listHolder = new ArrayList<>();
        this.action = action;
        listHolder.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        CategoryHeadTitleHolder viewHolder = (CategoryHeadTitleHolder) holder;
        // Kept so that showTextType can restyle rows that are not being rebound.
        listHolder.add(viewHolder);
        String name = list.get(i);
        viewHolder.titleView.setText(name);
        // Reset first, because a recycled view may still carry true, and its style, from an earlier bind.
        viewHolder.titleView.setTag(false);
        viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextType(v);
                // The listener gets the bound index and an empty NovelEntity, not an entity built
                // from the title.
                listener.onItemClick(v, i, new NovelEntity());
            }
        });

        // For example, action 3 selects the row with i equal to 2.
        if (i + 1 == action) {
            viewHolder.titleView.setTag(true);
        }
        selectTextStyle(viewHolder);
    }

    public List getListHolder() {
        return listHolder;
    }

    public void showTextType(View v) {
        for (CategoryHeadTitleHolder rp : listHolder) {
            if (v != rp.titleView) {
                rp.titleView.setTag(false);
            } else {
                rp.titleView.setTag(true);
            }
            selectTextStyle(rp);
        }
    }

    public void showTextType(int position) {
        for (CategoryHeadTitleHolder rp : listHolder) {
            // position indexes listHolder, so it counts holders in the order they were bound, not
            // titles in list.
            if (listHolder.get(position).titleView != rp.titleView) {
                rp.titleView.setTag(false);
            } else {
                rp.titleView.setTag(true);
            }
            selectTextStyle(rp);
        }
    }


    public void selectTextStyle(CategoryHeadTitleHolder rp) {
        // The tag must already be a Boolean, since a null tag would fail on unboxing;
        // onBindViewHolder and showTextType set it before they call here.
        Boolean showTag = (Boolean) rp.titleView.getTag();
        TextPaint tp = rp.titleView.getPaint();
        if (showTag) {
            tp.setFakeBoldText(true);
            rp.titleView.setTextColor(Color.parseColor("#00c98d"));
            rp.titleView.setTag(true);
        } else {
            tp.setFakeBoldText(false);
            rp.titleView.setTextColor(Color.parseColor("#666666"));
        }

    }


    public String getItem(int position) {
        if (position >= 0 && position < list.size()) {
            return list.get(position);
        } else {
            // Out-of-range positions, negative ones included, return null instead of throwing.
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_head_title, viewGroup, false);
        return new CategoryHeadTitleHolder(view);
    }
}
