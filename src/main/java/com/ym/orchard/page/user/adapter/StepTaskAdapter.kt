/*
 * Shows one row per NewsEntity task in mList, with its title, description, coin reward and an
 * action button whose text, size and colours depend on whether the task is done. Each
 * StepTaskHolder installs two listeners when it is created. Attaching a row to the window reports
 * an ad impression for the row's entity. A click first checks login, then reports the click and
 * jumps to the entity's target. Both listeners look up the entity through adapterPosition, so they
 * always act on the row's current data, not on the data it was first bound with.
 */
package com.ym.orchard.page.user.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ym.orchard.R
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.utils.Utils

class StepTaskAdapter : BaseRecyclerAdapter<NewsEntity>() {

    override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the application context instead of the parent's. Passing the parent still
        // applies the row's layout_* attributes.
        val view = LayoutInflater.from(AppliContext.get()).inflate(R.layout.item_step_task, parent, false)
        return StepTaskHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? StepTaskHolder)?.also {
            val item = mList[position]
            // Level 10 shows the bare title. Any other level appends the progress, so a title
            // "Walk" with progress 3 shows "Walk(3)".
            if (item.incentive_level == 10) {
                it.mTitle?.text = item.title
            } else {
                it.mTitle?.text = "${item.title}(${item.progress})"
            }
            it.mDesc?.text = item.description
            // A coins value of 50 shows as "+50".
            it.mCoins?.text = "+${item.coins}"
            // The params are changed in place and assigned back afterwards, because assigning them
            // again through setLayoutParams is what makes the view lay out again at the new size.
            var layoutParams = it.mBtn?.layoutParams
            // Status 1 gives the small 71x27 dp grey "已完成" button, and every other status gives
            // the 89x61 dp "去完成" button. Each branch sets text, size, colour and background, so a
            // recycled holder never keeps the previous row's look.
            if (item.status == 1) {
                it.mBtn?.text = "已完成"
                layoutParams?.width = Utils.dip2px(71)
                layoutParams?.height = Utils.dip2px(27)
                it.mBtn?.setTextColor(AppliContext.get().resources.getColor(R.color.color_999999))
                it.mBtn?.setBackgroundResource(R.drawable.shape_eeeeee_r14)
            } else {
                layoutParams?.width = Utils.dip2px(89)
                layoutParams?.height = Utils.dip2px(61)
                it.mBtn?.setTextColor(AppliContext.get().resources.getColor(R.color.color_white))
                it.mBtn?.text = "去完成"
                it.mBtn?.setBackgroundResource(R.drawable.step_task_select_btn_bg)
            }
            it.mBtn?.layoutParams = layoutParams
        }
    }

    inner class StepTaskHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitle: TextView = itemView.findViewById<TextView>(R.id.id_item_step_task_title)
        val mBtn: TextView = itemView.findViewById<TextView>(R.id.id_item_step_task_btn)
        val mDesc: TextView = itemView.findViewById<TextView>(R.id.id_item_step_task_desc)
        val mCoins: TextView = itemView.findViewById<TextView>(R.id.id_item_step_task_coins)

        init {
            // Runs on every attach, so a row that scrolls out and back in reports another
            // impression.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener{
                override fun onViewAttachedToWindow(v: View?) {
                    // adapterPosition is -1 while the holder has no current position, and the
                    // bounds check also covers a list that has shrunk.
                    if (adapterPosition < mList.size && adapterPosition >= 0) {
                        var entity = mList[adapterPosition]
                        AdUpload.onAdImpression(entity)
                    }

                }

                override fun onViewDetachedFromWindow(v: View?) {

                }
            })
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (adapterPosition < mList.size && adapterPosition >= 0) {

                        // When JumpUtils.isLogin(true) returns false, the click ends here, so
                        // nothing is reported and no jump happens.
                        if(!JumpUtils.isLogin(true)) return

                        var entity = mList[adapterPosition]
                        // The click is reported before the jump starts.
                        AdUpload.onAdClick(entity)
                        JumpUtils.adJump(entity)
                    }
                }
            })
        }
    }
}
