/*
 * View holder that caches findViewById results by id in a SparseArray, so a found view is looked
 * up in itemView once and later getView calls reuse it.
 */
package com.renlabex.cms.common;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder{
    private SparseArray<View> views;
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        views = new SparseArray();
    }

    public <T extends View> T getView(int viewId){
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId,view);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) view;
    }
    public View getRootView() {
        return itemView;
    }
}
