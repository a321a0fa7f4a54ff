/*
 * Collects free-text feedback and shows a live character count. It sends the trimmed text through
 * FeedBackPresenter with an empty image argument. On success it greys out and disables the submit
 * button, then shows the server's message in a custom dialog. Confirming the dialog closes the
 * activity with result code 2. Resume and pause are also reported to MobclickAgent for analytics.
 */
package com.ym.orchard.page.user.activity

import android.app.AlertDialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.user.contract.FeedbackContract
import com.ym.orchard.page.user.presenter.FeedBackPresenter
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.model.data.FeedBackEntity
import com.renlabex.cms.utils.Utils

class FeedBackActivity : BaseActivity(),FeedbackContract.View {
    override fun layoutID(): Int {
        return R.layout.activity_feed_back
    }

    /**
     * Set in init; the feedback call passes through the safe-call operator, so nothing is sent
     * while it is null.
     */
    var presenter: FeedbackContract.Presenter? = null
    override fun init() {
        presenter = FeedBackPresenter(this)
        findViewById<ImageView>(R.id.item_setting_back_img)?.setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.id_activity_feed_back_edit)?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The count is read from the EditText's whole current text rather than from s, and is
            // shown as, for example, "37/200". The 200 limit is displayed here but not enforced.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val id_activity_feed_back_text_count_tips = findViewById<TextView>(R.id.id_activity_feed_back_text_count_tips)
                if(id_activity_feed_back_text_count_tips!=null){
                    val content = findViewById<EditText>(R.id.id_activity_feed_back_edit)
                    val cout = content?.text?.length
                    id_activity_feed_back_text_count_tips.text = cout.toString()+"/200"

                }
            }

        })

        findViewById<TextView>(R.id.submit_feedback)?.setOnClickListener {
            var content = findViewById<EditText>(R.id.id_activity_feed_back_edit)
            // Trimming means whitespace-only input counts as empty and triggers the toast.
            var telStr = content.text.toString().trim()

            if (TextUtils.isEmpty(telStr)){
                Utils.showToast(AppliContext.get(),"内容不为空")
            }else{
                // No images are attached, so the image argument is always an empty string.
                feedback(telStr,"")
            }
        }
    }
    fun feedback(content:String ,images:String) {
        presenter?.requestFeedBack(content,images)
    }

    override fun requestFeedBackSuc(entity: FeedBackEntity) {
        // Changing the background and disabling the button prevents a second submission after a
        // successful one.
        findViewById<TextView>(R.id.submit_feedback).setBackgroundResource(R.drawable.shape_feedback_select_bg)
        findViewById<TextView>(R.id.submit_feedback)?.isEnabled = false
        showDialog(entity.msg)
    }
    override fun requestFeedBackFaild(error: String?) {
    }

    /**
     * Despite its parameter name, the dialog shows whatever text it receives; on success, that is
     * the entity's msg.
     */
    fun showDialog(error: String?) {
        val builder    =  AlertDialog.Builder(this,R.style.UpdateVersionCompatDialogTheme)
        var view = View.inflate(this, R.layout.dialog_feedback,null)
        val dialog_feedback_content_desc = view.findViewById<TextView>(R.id.dialog_feedback_content_desc)
        dialog_feedback_content_desc?.setText(error)
        val feedback_dialog_title_submit = view.findViewById<TextView>(R.id.feedback_dialog_title_submit)


        builder.create()

        // show() creates and displays the dialog. The custom view and the transparent background
        // are applied to its window only afterward, because the window exists once the dialog is
        // shown.
        val show = builder.show()
        val window = show.getWindow()
        window.setContentView(view)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        // Result code 2 is set as soon as the dialog appears, so it applies whenever the activity
        // finishes, not only through the confirm button.
        this.setResult(2)

        feedback_dialog_title_submit?.setOnClickListener {
            // The dialog is dismissed first so it does not outlive the finishing activity.
            show.dismiss()
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // These resume and pause calls are paired so MobclickAgent can measure time spent on this
        // screen.
        MobclickAgent.onResume(getApplicationContext())
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(getApplicationContext())
    }
}
