/*
 * Shows a three-column grid of withdrawal amount cards held by WithdrawNumAdapter, to which the
 * activity itself is passed. init builds the grid and seeds it with a single card of cash "5" and
 * coins "50000". onItemClick is empty, so tapping a card has no effect here.
 */
package com.ym.orchard.page.user.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.umeng.socialize.utils.DeviceConfig
import com.ym.orchard.R
import com.ym.orchard.page.user.adapter.WithdrawNumAdapter
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.WithdrawCardEntity

class NewWithdrawActivity : BaseActivity(), OnRecycleItemClickListener<Any>{

    private var mNewUserNumAdapter :WithdrawNumAdapter? = null

    override fun layoutID(): Int {
        return R.layout.activity_new_withdraw
    }

    override fun init() {

        mNewUserNumAdapter = WithdrawNumAdapter(this)
        // The grid's layout manager takes its context from DeviceConfig.context rather than from
        // this activity.
        findViewById<RecyclerView>(R.id.id_activity_new_withdraw_new_user_num_list)?.layoutManager = GridLayoutManager(DeviceConfig.context,3)
        findViewById<RecyclerView>(R.id.id_activity_new_withdraw_new_user_num_list)?.adapter = mNewUserNumAdapter

        val withdrawCardEntity = WithdrawCardEntity()
        withdrawCardEntity.cash = "5"
        withdrawCardEntity.coins = "50000"

        // The only card is appended, then notifyDataSetChanged redraws the whole grid to show it.
        mNewUserNumAdapter?.append(withdrawCardEntity)
        mNewUserNumAdapter?.notifyDataSetChanged()
    }

    override fun onItemClick(view: View, position: Int, data: Any) {

    }

}
