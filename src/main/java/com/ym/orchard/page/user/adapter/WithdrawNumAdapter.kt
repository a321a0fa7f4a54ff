/*
 * Lists the withdrawal amounts, one row per WithdrawCardEntity, and keeps track of at most one
 * selected row. mSelectPosition holds the selected index, and -1 means none is selected. A row tap
 * stores the new index, passes it and the entity to the constructor's listener, and redraws every
 * row so that only the new choice is highlighted. setType chooses the unit label for all rows, and
 * setSelectPosition sets the stored index. Neither of them redraws, so a caller must refresh the
 * adapter after calling them.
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
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.WithdrawCardEntity

class WithdrawNumAdapter(val listenter: OnRecycleItemClickListener<Any>) : BaseRecyclerAdapter<WithdrawCardEntity>() {
    /**
     * Type 4 labels amounts "Q币", and any other value labels them "元".
     */
    private var mType: Int = 0
    /**
     * -1 means no row is selected. It is internal, so other code in the module can read and write
     * it directly.
     */
    internal var mSelectPosition = -1

    /**
     * Holders come from the onCreateViewHolder override, so this null is never used for a row.
     */
    override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangeViewHolder {
        val holder: ChangeViewHolder
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_withdraw_num, parent, false)
        holder = ChangeViewHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Clears the selection. It does not redraw, so a row that is still highlighted stays so until
     * the next bind.
     */
    fun setSelectPosition() {
        this.mSelectPosition = -1
    }

    /**
     * pos is stored without a range check. A value outside 0 until getItemCount() simply leaves
     * every row unhighlighted.
     */
    fun setSelectPosition(pos: Int) {

        this.mSelectPosition = pos
    }

    /**
     * Returns -1 when nothing is selected.
     */
    fun getPosition(): Int {

        return mSelectPosition
    }

    /**
     * Affects only rows bound after this call.
     */
    fun setType(type: Int) {
        this.mType = type
    }

    override fun onBindViewHolder(holderFather: RecyclerView.ViewHolder, position: Int) {
        if (holderFather is ChangeViewHolder) {
            val holder = holderFather
            val entity = mList.get(position)
            holder.mMoney.text = entity.cash
            // Coins 100 shows as "100金币".
            holder.mPrice.text = "${entity.coins}金币"
            if (mType == 4) {
                holder.mBiaoshi.text = "Q币"
            } else {
                holder.mBiaoshi.text = "元"
            }

            // Both branches set the background and all three text colours. A recycled holder that
            // last showed the selected row is therefore reset, and the price goes back to 999999
            // instead of 333333.
            if (position == mSelectPosition) {
                holder.mLayout.setBackgroundResource(R.drawable.new_withdraw_num_select_bg)
                holder.mMoney.setTextColor(AppliContext.get().resources.getColor(R.color.color_00c98d))
                holder.mPrice.setTextColor(AppliContext.get().resources.getColor(R.color.color_00c98d))
                holder.mBiaoshi.setTextColor(AppliContext.get().resources.getColor(R.color.color_00c98d))
            } else {
                holder.mLayout.setBackgroundResource(R.drawable.shape_store_dce4ee_r7)
                holder.mMoney.setTextColor(AppliContext.get().resources.getColor(R.color.color_333333))
                holder.mBiaoshi.setTextColor(AppliContext.get().resources.getColor(R.color.color_333333))
                holder.mPrice.setTextColor(AppliContext.get().resources.getColor(R.color.color_999999))
            }

        }

    }

    inner class ChangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mMoney: TextView

        val mPrice: TextView

        val mLayout: LinearLayout

        val mTips: ImageView

        val mBiaoshi: TextView

        /**
         * Cast to a nullable type, so the layout may lack this view.
         */
        val mSelect: ImageView?

        init {
            mMoney = itemView.findViewById<View>(R.id.id_layout_withdraw_num_money) as TextView
            mPrice = itemView.findViewById<View>(R.id.id_layout_withdraw_num_price) as TextView
            mLayout = itemView.findViewById<View>(R.id.id_layout_withdraw_num_layout) as LinearLayout
            mTips = itemView.findViewById<View>(R.id.id_layout_withdraw_num_tips) as ImageView
            mBiaoshi = itemView.findViewById<View>(R.id.id_layout_withdraw_num_money_biaoshi) as TextView
            mSelect = itemView.findViewById<View>(R.id.id_item_withdraw_num_btn_select) as ImageView?

            itemView.setOnClickListener { v ->
                if (adapterPosition >= 0) {
                    // The index is stored before the listener runs, so a getPosition() call inside
                    // the callback already sees the new choice. notifyDataSetChanged then rebinds
                    // every row, which removes the old highlight. The adapterPosition >= 0 check
                    // keeps a -1 index out of mList.
                    mSelectPosition = adapterPosition
                    listenter.onItemClick(v, mSelectPosition, mList[mSelectPosition])
                    notifyDataSetChanged()
                }
            }
        }
    }
}
