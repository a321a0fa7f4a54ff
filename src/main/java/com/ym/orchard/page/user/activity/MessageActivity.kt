/*
 * Lists messages in a RecyclerView under a toolbar whose navigation icon closes the screen. init
 * clears the toolbar title, installs the toolbar as the support action bar and attaches a vertical
 * LinearLayoutManager and a MessageAdapter. It then fills the adapter with eight empty strings
 * before refreshing the list once.
 */
package com.ym.orchard.page.user.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View

import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.user.adapter.MessageAdapter
import com.renlabex.cms.common.BaseActivity

class MessageActivity : BaseActivity() {

    /**
     * Created in init, before any of its rows are appended.
     */
    private var mAdapter: MessageAdapter? = null

    override fun init() {
        var idActivityMessageToolbar: Toolbar? = findViewById(R.id.id_activity_message_toolbar)
        if(idActivityMessageToolbar != null){
            idActivityMessageToolbar.setTitle("");
        }
        setSupportActionBar(findViewById(R.id.id_activity_message_toolbar))
        var idActivityMessageToolbars: Toolbar? = findViewById(R.id.id_activity_message_toolbar)
        if(idActivityMessageToolbars != null){
            idActivityMessageToolbars.setNavigationOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    finish()
                }
            })
        }

        mAdapter = MessageAdapter()
        // The same RecyclerView is looked up twice below. If the layout lacks it, both the layout
        // manager and the adapter are skipped without error.
        var idActivityMessageRv: RecyclerView? = findViewById(R.id.id_activity_message_content)
        if(idActivityMessageRv != null){
            idActivityMessageRv.setLayoutManager(LinearLayoutManager(this))
        }
        var idActivityMessageRvs: RecyclerView? = findViewById(R.id.id_activity_message_content)
        if(idActivityMessageRvs != null){
            idActivityMessageRvs.setAdapter(mAdapter)
        }
        // Each append adds one empty string, giving eight rows. The single notifyDataSetChanged
        // that follows redraws them all in one pass.
        mAdapter?.append("")
        mAdapter?.append("")
        mAdapter?.append("")
        mAdapter?.append("")
        mAdapter?.append("")
        mAdapter?.append("")
        mAdapter?.append("")
        mAdapter?.append("")
        mAdapter?.notifyDataSetChanged()


    }

    override fun layoutID(): Int {
        return R.layout.activity_message
    }

    /**
     * Session tracking for MobclickAgent starts here and stops in onPause.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(applicationContext)
    }
}
