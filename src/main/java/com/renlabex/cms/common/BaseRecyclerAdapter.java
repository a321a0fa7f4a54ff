/*
 * Base adapter that keeps items in a LinkedList and shows placeholder rows. While the list is
 * empty it reports two rows, both of the loading type or, when isEmpty is true, both of the empty
 * type. Once items exist, row types come from itemViewType and the count from itemCount, which
 * falls back to the list size when it returns zero. Subclasses build holders for their own types
 * in getViewHolder, and the mutators change mList and then notify RecyclerView.
 */
package com.renlabex.cms.common;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renlabex.cms.R;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<T> mList = new LinkedList<>();
    /**
     * View type codes; a subclass whose itemViewType returns TYPE_LOAD or TYPE_EMPTY gets the
     * built-in placeholder holders.
     */
    protected int TYPE_LOAD = 1000;
    protected int TYPE_EMPTY = 1001;
    protected int TYPE_HEAD = 1002;
    protected int TYPE_CENTER = 1003;
    protected int TYPE_FOOTER = 1004;
    protected int TYPE_CONTENT = 1005;

    public List<T> getList(){
        return mList;
    }
    protected int mRecommendPosition;
    protected boolean isEmpty = false;
    @Override
    public int getItemViewType(int position) {
        // With an empty list getItemCount reports 2, so both placeholder positions get the same
        // type here.
        if (mList.size() == 0) {
            if (isEmpty) {
                return TYPE_EMPTY;
            } else {
                return TYPE_LOAD;
            }
        } else {
            return itemViewType(position);
        }
    }
    public int itemViewType(int position) {
        return super.getItemViewType(position);
    }

    public int getmRecommendPosition() {
        return mRecommendPosition;
    }

    public void setmRecommendPosition(int mRecommendPosition) {
        this.mRecommendPosition = mRecommendPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (TYPE_LOAD == viewType) {
            //加载视图
            holder = new LoadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load, parent, false));
        } else if (TYPE_EMPTY == viewType) {
            //空白视图
            holder = new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
        } else {
            holder = getViewHolder(parent, viewType);
        }
        return holder;
    }

    public abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

    public void appendToTop(T bean) {
        if (bean == null)
            return;
        boolean wasEmpty = mList.isEmpty();
        mList.add(0, bean);
        // Going from zero to one item swaps two placeholder rows for one real row, which a single
        // insert notice would miscount, so the whole set is refreshed.
        if (wasEmpty)
            notifyDataSetChanged();
        else
            notifyItemInserted(0);
    }

    public void append(T bean) {
        if (bean == null)
            return;
        mList.add(bean);
        notifyDataSetChanged();
    }

    public void appendToList(List<T> list, int index) {
        if (list == null)
            return;
        // index must be between 0 and the current size, or addAll throws
        // IndexOutOfBoundsException.
        mList.addAll(index, list);
        notifyItemRangeInserted(index, list.size());
    }

    public void replaceItem(int index, T bean) {
        // Sends no change notice, so the caller must refresh the row; a negative index is ignored,
        // while an index at or past the size makes set throw.
        if (index >= 0)
            mList.set(index, bean);
    }

    public void removieBottom() {
        if (mList.size() > 0) {
            mList.remove(mList.size() - 1);
            notifyDataSetChanged();
        }

    }

    public void removieByIndex(int index) {
        mList.remove(index);
        notifyItemRemoved(index);
        notifyDataSetChanged();
    }

    public void appendToList(List<T> list) {
        if (list == null)
            return;
        boolean wasEmpty = mList.isEmpty();
        mList.addAll(list);
        if (wasEmpty)
            notifyDataSetChanged();
        else
            notifyItemRangeInserted(mList.size() - list.size(), list.size());
    }

    public void appendToTopList(List<T> list) {
        if (list == null)
            return;
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    public void clear() {
        // size is read before clearing, so it counts the rows that were displayed, including the
        // two placeholders if the list was already empty.
        int size = getItemCount();
        mList.clear();
        notifyItemRangeRemoved(0, size);
        notifyDataSetChanged();
    }

    public void deleteAll() {
        // Clears without any notice; the view keeps showing the old rows until something notifies
        // the adapter.
        mList.clear();
    }

    public void replace(List<T> lists) {
        if (lists == null)
            return;
        mList.clear();
        mList.addAll(0, lists);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mList.size() == 0) {
            return 2;
        } else {
            // A nonzero itemCount overrides the list size, letting subclasses report more or fewer
            // rows than there are items.
            int count = itemCount();
            if (count != 0) {
                return count;
            }
            return mList.size();
        }
    }

    protected int itemCount() {
        return 0;
    }

    /**
     * Returns null for any position outside the list, including placeholder rows and rows beyond
     * the items.
     */
    public T getItem(int position) {
        if (position >= 0 && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    public void onMove(int fromPosition, int toPosition) {

    }
}
