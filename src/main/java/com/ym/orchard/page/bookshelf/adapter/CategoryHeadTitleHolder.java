/*
 * ViewHolder for one category title row; it looks up the row's TextView once, and the adapter
 * restyles that view on bind and on click.
 */
package com.ym.orchard.page.bookshelf.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ym.orchard.R;

public class CategoryHeadTitleHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    public CategoryHeadTitleHolder(@NonNull View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title_category_item_textview);
    }
}
