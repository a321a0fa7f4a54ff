/*
 * Runs a search screen: a header with a back button, a search box and a search button sits above a
 * fragment container. The container first shows SearchFragment, and a submitted query replaces it
 * with a search-result fragment. Queries come from the button, from the keyboard's search action,
 * and from Strings posted on the RxBus under the "HomeHeadSearchActivity" tag, such as
 * SearchFragment's hot words. All three routes end in changeFragment, which drops empty text. init
 * wires the views and subscribes to the bus, and onDestroy unregisters the observable stored there
 * under the same tag.
 */
package com.ym.orchard.page.home.view

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.contract.CategoryShowListContrct
import com.ym.orchard.page.bookshelf.presenter.CategoryShowListPresenter
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.EventUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 首页搜索界面
 */
class HomeHeadSearchActivity : BaseActivity(), View.OnClickListener, CategoryShowListContrct.View {
    var mImageView: ImageView? = null
    /**
     * Holds the activity's supportFragmentManager despite its name; addFragment uses it for every
     * swap in the container.
     */
    private var childFragmentManager: FragmentManager? = null

    var mEditText: EditText? = null
    var mButton: TextView? = null
    var searchObservable: Observable<String>? = null
    var mPresenter: CategoryShowListContrct.Presenter? = null
    override fun init() {
        childFragmentManager = supportFragmentManager
        mPresenter = CategoryShowListPresenter(this)
        mImageView = findViewById(R.id.search_head_back_img) as ImageView
        mImageView?.setOnClickListener(this)
        mEditText = findViewById(R.id.id_item_search_head_search) as EditText
        mButton = findViewById(R.id.search_head_btn) as TextView
        mButton?.setOnClickListener(this)
        initEditText()
        initObservable()
    }

    fun initObservable() {
        // Subscribes to Strings posted under this tag; the same tag and stored observable are
        // handed to unregister in onDestroy.
        searchObservable = RxBus.get().register("HomeHeadSearchActivity", String::class.java)
        // Values are observed on the main thread because changeFragment runs a fragment
        // transaction, and the empty error handler swallows any stream error.
        searchObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ s: String ->
            if (!TextUtils.isEmpty(s)) {
                changeFragment(s)
            }
        }, {})
    }

    fun initEditText() {
        // Clicking the box makes it focusable again and requests focus, which in turn fires the
        // focus listener below.
        mEditText?.setOnClickListener {
            mEditText?.isFocusable = true
            mEditText?.isFocusableInTouchMode = true
            mEditText?.requestFocus()
        }
        // The hint view overlays the box: it is hidden while the box has focus and shown again
        // when focus leaves, whatever text has been typed.
        mEditText?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                var mHintTextView = findViewById(R.id.id_hint_item_search_head) as TextView
                mHintTextView.visibility = View.GONE
            } else {
                var mHintTextView = findViewById(R.id.id_hint_item_search_head) as TextView
                mHintTextView.visibility = View.VISIBLE
            }
        }
        mEditText?.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text is trimmed, so "  abc " becomes "abc", and an all-space entry becomes
                // empty and is dropped by both changeFragment and analysis.
                var s = mEditText?.getText()?.toString()?.trim()
                hideKeyBoard()
                changeFragment(s)
                analysis(s)
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return@OnEditorActionListener false
            }
            return@OnEditorActionListener false
        })
    }

    /**
     * The presenter's callbacks required by the contract are left empty; this screen does nothing
     * with their results.
     */
    override fun getCollectDeleteDataFail() {
    }

    override fun getCollectDeleteDataSuc(result: NovelCollectEntity?) {
    }

    override fun getDataFail() {
    }

    override fun getDataSuc(result: List<NovelEntity>?, isRefresh: Boolean) {
    }

    override fun data() {
        // The hot-words fragment is the first content of the container, and later searches replace
        // it.
        addFragment(SearchFragment())
    }

    /**
     * replace removes whatever fragment is in the container, so there is at most one at a time.
     * commitAllowingStateLoss lets the commit go ahead after state has been saved, and
     * executePendingTransactions applies it immediately.
     */
    fun addFragment(fragment: Fragment) {
        var transaction = childFragmentManager?.beginTransaction()
        transaction?.replace(R.id.id_activity_search_fragment_content, fragment)
        transaction?.commitAllowingStateLoss()
        childFragmentManager?.executePendingTransactions()
    }

    override fun onClick(v: View?) {
        // The button path records the analytics event before switching fragments, which is the
        // reverse of the keyboard path's order; both paths skip empty text.
        if (v != null && v.id == R.id.search_head_btn) {
            var s = mEditText?.getText()?.toString()?.trim()
            hideKeyBoard()
            analysis(s)
            changeFragment(s)
        } else if (v != null && v.id == R.id.search_head_back_img) {
            finish()
        }
    }

    fun analysis(text: String?) {
        // A search event is sent only for non-null, non-empty text.
        if (!text.isNullOrEmpty()) {
            EventUtils.search(text!!)
        }
    }

    /**
     * 切换到搜索结果页
     */
    fun changeFragment(text: String?) {
        if (TextUtils.isEmpty(text)) return
        // The result fragment is built with an empty first argument and the query as its second.
        addFragment(JumpUtils.intentSearchResultFragment("", text!!))
    }

    override fun layoutID(): Int {
        return R.layout.activity_search_layout
    }

    override fun onResume() {
        super.onResume()
        //友盟统计
        MobclickAgent.onResume(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        //友盟统计
        MobclickAgent.onPause(applicationContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        val bus = RxBus.get()
        bus.unregister("HomeHeadSearchActivity", searchObservable!!)
    }
}
