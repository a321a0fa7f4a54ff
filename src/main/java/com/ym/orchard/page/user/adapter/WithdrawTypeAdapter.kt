/*
 * Shows the withdrawal methods from a WithdrawEntity list as selectable rows and keeps one
 * selected index in mSelectPosition. Binding gives the row at that index a different background
 * and a visible check icon, and picks each row's icon by entity id. A tap on a row stores its
 * position and passes the row's layout, position and entity to the listener given to the
 * constructor. It then redraws every row so that only the new selection stays highlighted, and
 * getPosition lets callers read the selection.
 */
package com.ym.orchard.page.user.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.WithdrawEntity

class WithdrawTypeAdapter(private val mListener: OnRecycleItemClickListener<Any>) : BaseRecyclerAdapter<WithdrawEntity>() {

    /**
     * Starts at 0, so the first row is shown as selected before any tap.
     */
    var mSelectPosition = 0

    override fun getViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        return null
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val entity = mList[position]

        if (viewHolder is WithdrawTypeAdapter.WithdrawTypeHolder) {

            if (mSelectPosition == position) {
                viewHolder.mLayout?.setBackgroundResource(R.drawable.shape_ffea27_r7)
                viewHolder.mSelect?.visibility = View.VISIBLE
            } else {
                viewHolder.mLayout?.setBackgroundResource(R.drawable.shape_store_dce4ee_r7)
                viewHolder.mSelect?.visibility = View.GONE
            }

            // Ids other than 1 and 2 keep 0, and setBackgroundResource(0) removes the icon's
            // background, which leaves it blank.
            var iconId = 0
            if (entity.id == 2) {
                iconId = R.drawable.icon_withdraw_cash_wechat
            } else if (entity.id == 1) {
                iconId = R.drawable.icon_withdraw_cash_aplipay
            }

            viewHolder.mText?.text = entity.title
            viewHolder.mIcon?.setBackgroundResource(iconId)
        }
    }

    fun getPosition(): Int {
        return mSelectPosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawTypeHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_withdraw_type, null, false)
        val viewHolder = WithdrawTypeHolder(v)
        return viewHolder
    }

    inner class WithdrawTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mLayout: LinearLayout? = itemView.findViewById(R.id.id_item_withdraw_type_btn_layout)
        val mText: TextView? = itemView.findViewById(R.id.id_item_withdraw_type_btn_text)
        val mIcon: ImageView? = itemView.findViewById(R.id.id_item_withdraw_type_btn_icon)
        val mSelect: ImageView? = itemView.findViewById(R.id.id_item_withdraw_type_btn_select)

        init {
            itemView.setOnClickListener {
                mSelectPosition = adapterPosition
                // adapterPosition is -1 when the holder no longer maps to a row, so this bounds
                // check keeps the listener from getting an invalid index.
                if (mList.size > mSelectPosition && mSelectPosition >= 0) {
                    mListener.onItemClick(mLayout!!, mSelectPosition, mList[mSelectPosition]!!)
                }
                notifyDataSetChanged()
            }
        }
    }
}
