/*
 * A RecyclerView adapter for a scrolling picker, built only through ScrollPickerAdapterBuilder,
 * which fills the private fields before build hands the adapter out. onCreateViewHolder makes
 * every row at one fixed height, using a provider's view or a default TextView. onBindViewHolder
 * maps adapter positions back to data items, blanking the padding rows, and colours each row.
 * onSelected takes the row now in the middle, moves the highlight to it and notifies the
 * OnScrollListener; mSelectedView is the state that onSelected and binding share.
 */
package com.ym.orchard.widget.pickerview

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.utils.Utils

/**
 * 滚轮选择器（ScorllPickerView）的数据：列表前后各垫 selectedItemOffset 个空行，让首尾两项也能停在中间；
 * 一次露出 visibleItemNumber 行，中间那行是选中的。默认每行是一个 id 为 item_step_content 的 TextView，tag 是这一项。
 */
class ScrollPickerAdapter<T> private constructor(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mDataList: List<T> = emptyList()
    var selectedItemOffset = 1
        private set
    var visibleItemNumber = 3
        private set
    val itemHeight = Utils.dip2px(44)
    private var mViewProvider: IViewProvider<T>? = null
    private var mOnScrollListener: OnScrollListener? = null
    private var mOnClickListener: OnClickListener? = null
    private var mSelectedView: View? = null

    /**
     * The count is the items plus the padding rows at both ends: with 5 items and the default
     * offset of 1 it is 5 + 2 = 7, and positions 0 and 6 are empty.
     */
    override fun getItemCount() = mDataList.size + selectedItemOffset * 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With no provider the row is a centred 16sp TextView with the id item_step_content, which
        // setSelected looks up to colour it. A provider's view is coloured only if it also holds a
        // TextView with that id.
        val view = mViewProvider?.onCreateView(parent) ?: TextView(context).apply {
            id = R.id.item_step_content
            gravity = Gravity.CENTER
            textSize = 16f
        }
        // Every row gets the same itemHeight, 44 dp converted by Utils.dip2px, and this replaces
        // any layout params the provider set.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull turns padding positions into null. With offset 1, position 0 gives index -1
        // and position size+1 gives index size; both are out of range, so those rows bind as
        // blank.
        val item = mDataList.getOrNull(position - selectedItemOffset)
        val view = holder.itemView
        // The tag holds the bound item, or null on a padding row, so code that has only the view
        // can read the item back.
        view.tag = item
        // Without a provider the view is cast to TextView, so it must be the default row; a null
        // item shows no text.
        if (mViewProvider != null) mViewProvider?.onBindView(view, item)
        else (view as TextView).text = item?.toString() ?: ""
        // Rows are recoloured on every bind, so a recycled view drops an old highlight unless it
        // is still the selected one.
        setSelected(view, view === mSelectedView)
        // Padding rows get no click listener. Real rows pass the clicked view to OnClickListener,
        // which may be absent.
        view.setOnClickListener(if (item == null) null else View.OnClickListener { mOnClickListener?.onSelectedItemClicked(it) })
    }

    /**
     * 中间那行换了：高亮它，并告诉 OnScrollListener。
     */
    fun onSelected(view: View?) {
        // The old row is unhighlighted before the reference is replaced. Passing null clears the
        // selection but still notifies the listener.
        mSelectedView?.let { setSelected(it, false) }
        mSelectedView = view
        view?.let { setSelected(it, true) }
        mOnScrollListener?.onScrolled(view)
    }

    /**
     * Colours only a TextView with the id item_step_content; findViewById also matches the row
     * itself. A row without one is left as it is.
     */
    private fun setSelected(view: View, selected: Boolean) {
        (view.findViewById<View>(R.id.item_step_content) as? TextView)?.setTextColor(if (selected) Color.parseColor("#00c98d") else Color.parseColor("#999999"))
    }

    /**
     * Supplies custom rows: onCreateView builds a view and onBindView fills it, with item null on
     * padding rows.
     */
    interface IViewProvider<T> {
        fun onCreateView(parent: ViewGroup): View
        fun onBindView(view: View, item: T?)
    }

    interface OnScrollListener {
        fun onScrolled(currentItemView: View?)
    }

    interface OnClickListener {
        fun onSelectedItemClicked(view: View)
    }

    /**
     * This builder is the only way to get an adapter, because the constructor is private. Each
     * setter returns the builder, and build returns the same instance every time, so setter calls
     * made after build still change an adapter already handed out.
     */
    class ScrollPickerAdapterBuilder<T>(context: Context) {
        private val mAdapter = ScrollPickerAdapter<T>(context)

        fun setDataList(list: List<T>) = apply { mAdapter.mDataList = list }

        /**
         * The offset is not checked. It sets both how many blank rows pad each end and the index
         * shift in onBindViewHolder.
         */
        fun selectedItemOffset(offset: Int) = apply { mAdapter.selectedItemOffset = offset }

        /**
         * Here visibleItemNumber is only stored; it is read through its public getter.
         */
        fun visibleItemNumber(number: Int) = apply { mAdapter.visibleItemNumber = number }

        fun setItemViewProvider(provider: IViewProvider<T>?) = apply { mAdapter.mViewProvider = provider }

        fun setOnScrolledListener(listener: OnScrollListener) = apply { mAdapter.mOnScrollListener = listener }

        fun setOnClickListener(listener: OnClickListener) = apply { mAdapter.mOnClickListener = listener }

        fun build() = mAdapter
    }
}
