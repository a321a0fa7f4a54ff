/*
 * Shows a web page whose address comes from the "url" extra and runs a progress-bar timer that
 * pays coins while the user browses. init builds the presenter from the sid and slot_id extras,
 * loads the page, and wires the WebView callbacks to it: each scroll calls startTime, and URL
 * changes may trigger queryUrlInfo. The contract's View methods move the bar forward, set its
 * labels and colour, and show the reward dialog. Each time the bar reaches its max it resets and
 * requests coins for the current page.
 */
package com.ym.orchard.page.welfare.activity

import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.home.view.BrowserWebView
import com.ym.orchard.page.welfare.contract.PreviewWebContract
import com.ym.orchard.page.welfare.presenter.PreviewWebPresenter
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseActivity
import kotlinx.android.synthetic.main.activity_preview.*

class PreviewWebActivity : BaseActivity(), PreviewWebContract.View {


    // Set in init before the page loads and before any listener is attached; while it is null, the
    // ?. calls simply do nothing.
    private var mPresenter : PreviewWebContract.Presenter?= null
    private var url = ""

    override fun layoutID(): Int {
        return R.layout.activity_preview
    }

    override fun init() {

        url = intent.getStringExtra("url")
        // A missing sid or slot_id extra becomes an empty string, so the presenter never receives
        // null.
        val sid = intent.getStringExtra("sid") ?: ""
        val slotid = intent.getStringExtra("slot_id") ?: ""

        mPresenter = PreviewWebPresenter(this, sid, slotid)

        id_activity_preview_web?.loadUrl(url)
        id_activity_preview_web?.setOnWebPageListener(object : BrowserWebView.OnWebPageListener{
            override fun setWebTitle(title: String) {

            }

            override fun shouldOverrideUrlLoading(title: String) {

            }

            override fun onPageFinished(url: String) {

            }

            override fun onPageError(url: String) {

            }




            override fun onShowCustomView(view: View, customViewCallback: WebChromeClient.CustomViewCallback) {

            }

            override fun onHideCustomView(customViewCallback: WebChromeClient.CustomViewCallback?) {

            }

            // A newly reported URL goes to queryUrlInfo only while the presenter's status is COM;
            // in any other status, URL changes are ignored.
            override fun setWebUrl(url: String) {
                if(mPresenter?.getStatus() == PreviewWebPresenter.COM){
                    mPresenter?.queryUrlInfo(url)
                }
            }

        })

        id_activity_preview_web?.setOnScrollChangedCallback(object : BrowserWebView.OnScrollChangedCallback{
            // Every scroll event, however small, calls startTime, and the presenter gets no scroll
            // offsets.
            override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) {
                mPresenter?.startTime()
            }
        })

        item_setting_back_img?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The back arrow first steps back through the WebView history and closes the
                // screen only when there is no earlier page; the close button below always
                // finishes.
                if(id_activity_preview_web != null && id_activity_preview_web!!.canGoBack()){
                    id_activity_preview_web?.goBack()
                }else{
                    finish()
                }
            }

        })
        id_activity_preview_web_close?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

    }

    override fun getProgress(): Int {
        return id_activity_preview_progress?.progress ?: 0
    }

    override fun setMaxProgress(value : Int) {
        id_activity_preview_progress?.max = value
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Returning true consumes the back key while history exists; otherwise the default
        // handling runs, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(id_activity_preview_web != null && id_activity_preview_web.canGoBack()){
                id_activity_preview_web?.goBack()
                return true
            }else{
                return super.onKeyDown(keyCode, event)
            }
        }
        return super.onKeyDown(keyCode,event)
    }

    // Moves the bar up by one unit, shows the new value as time text, and on reaching max resets
    // the bar and asks for coins for the current URL, or an empty string if the WebView is gone.
    // Example with max 30: progress 29 becomes 30, the label reads "00:30", the bar returns to 0
    // and addCoins runs.
    override fun addProgress() {
        run {
            var progress = id_activity_preview_progress?.progress ?: 0
            id_activity_preview_progress?.progress = ++progress
        }

        // Read back from the bar rather than from the local above, because ProgressBar clamps
        // progress to its max.
        val progress = id_activity_preview_progress?.progress ?: 0
        id_activity_preview_progress_time?.text = getTime(progress)

        if(progress == id_activity_preview_progress?.max){
            id_activity_preview_progress?.progress = 0
            mPresenter?.addCoins(id_activity_preview_web?.url ?: "")
        }
    }
    override fun setProgressText(str : String){
        id_activity_preview_progress_text?.text = str
    }
    override fun setProgressTips(str: String, color:Int) {
        id_activity_preview_progress_title?.text = str
        // A colour value of 0 selects the dark text colour, and any other value selects red.
        if(color == 0){
            id_activity_preview_progress_title?.setTextColor(AppliContext.get().resources.getColor(R.color.color_333333))
        }else{
            id_activity_preview_progress_title?.setTextColor(AppliContext.get().resources.getColor(R.color.tt_skip_red))
        }
    }

    override fun addCoinsSuc(coins : Int){
        // A zero or negative reward shows no dialog.
        if(coins > 0){
            var str = "奖励金币+$coins"
            CenterDialog.showCoinsDialog(this,str)
        }

    }
    // Formats a count as mm:ss, or as hh:mm:ss from 3600 on, with each field zero-padded to two
    // digits. Examples: 7 gives "00:07", and 75 gives "01:15". For 3725, the hours are 1 and the
    // remainder is 125, which gives 2 minutes and 5 seconds, so the result is "01:02:05".
    fun getTime(a : Int): String {
        if(a < 10 ){
            return "00:0$a"
        }else if(a < 60){
            return "00:$a"
        }else if(a < 3600){
            val b =  a / 60
            val c = a - b * 60
            if(b < 10){
                if(c < 10){
                    return "0$b:0$c"
                }else{
                    return "0$b:$c"
                }

            }else{
                if(c < 10){
                    return "$b:0$c"
                }else{
                    return "$b:$c"
                }
            }
        }else{
            val b =  a / 3600
            val d = a - b * 3600
            val c = d / 60
            // Holds the seconds left after whole minutes, the same as d % 60.
            val e = d - d / 60 * 60
            if(b < 10){
                if(c < 10){
                    if(e < 10){
                        return "0$b:0$c:0$e"
                    }else{
                        return "0$b:0$c:$e"
                    }
                }else{
                    if(e < 10){
                        return "0$b:${c}:0$e"
                    }else{
                        return "0$b:${c}:$e"
                    }
                }
           }else{
                if(c < 10){
                    if(e < 10){
                        return "$b:0$c:0$e"
                    }else{
                        return "$b:0$c:$e"
                    }
                }else{
                    if(e < 10){
                        return "$b:${c}:0$e"
                    }else{
                        return "$b:${c}:$e"
                    }
                }
            }
      }

    }

}
