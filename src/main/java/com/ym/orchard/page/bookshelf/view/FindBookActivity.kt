/*
 * Search entry screen. The back image finishes the activity, and the search button opens
 * CategoryShowListActivity with the trimmed text as the "keyword" extra. The text field starts
 * unfocusable, becomes focusable on its first tap, and a focus listener hides the hint view while
 * it has focus. The list contract callbacks are empty, and nothing here calls the presenter built
 * in init.
 */
package com.ym.orchard.page.bookshelf.view

import android.content.Intent
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.contract.CategoryShowListContrct
import com.ym.orchard.page.bookshelf.presenter.CategoryShowListPresenter
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity

class FindBookActivity : BaseActivity(), CategoryShowListContrct.View, View.OnClickListener {
    var mPresenter: CategoryShowListContrct.Presenter? = null
    override fun getCollectDeleteDataFail() {
    }

    override fun getCollectDeleteDataSuc(result: NovelCollectEntity?) {
    }

    override fun getDataFail() {
    }

    override fun getDataSuc(result: List<NovelEntity>?, isRefresh: Boolean) {
    }
    override fun onClick(v: View?) {
        // Both buttons share this listener and are told apart by view id.
        if (v!=null && v.id == R.id.search_head_btn){
            val searchKey: String? = mEditText?.text?.toString()?.trim()
            // Trimming first means input made only of spaces also counts as empty and opens
            // nothing. Example: "  abc " is sent as "abc".
            if (TextUtils.isEmpty(searchKey)) return
            val intent = Intent()
            intent.setClass(mActivity, CategoryShowListActivity::class.java)
            intent.putExtra("keyword", searchKey)
            startActivity(intent)
        }else if (v!=null && v.id == R.id.search_head_back_img){
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(applicationContext)
    }

    override fun layoutID(): Int {
        return R.layout.activity_find_book
    }

    /**
     * Fills the view fields and the lateinit fragment manager. Reading mfindFragmentManager before
     * this runs would throw.
     */
    override fun init() {
        mfindFragmentManager = supportFragmentManager
        mPresenter = CategoryShowListPresenter(this)
        mImageView = findViewById(R.id.search_head_back_img)
        mImageView?.setOnClickListener(this)
        mEditText = findViewById(R.id.id_item_search_head_search)
        mButton = findViewById(R.id.search_head_btn)
        mButton?.setOnClickListener(this)
        initEditText()
    }

    var mImageView:ImageView? = null
    var mEditText:EditText? = null
    var mButton:TextView? = null
    /**
     * Clearing focus and turning focusability off keeps the field from taking focus when the
     * screen opens. The click listener turns it back on and asks for focus.
     */
    fun initEditText() {
        mEditText?.clearFocus()
        mEditText?.isFocusable = false
        mEditText?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                mEditText?.isFocusable = true
                mEditText?.isFocusableInTouchMode = true
                mEditText?.requestFocus()
            }
        })
        mEditText?.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    // The hint view is looked up by id on every focus change and stays hidden only
                    // while the field has focus.
                    findViewById<TextView>(R.id.id_hint_item_search_head).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.id_hint_item_search_head).visibility = View.VISIBLE
                }

            }
        }
    }

    override fun data() {
        super.data()
    }

    private lateinit var mfindFragmentManager: FragmentManager

}
