/*
 * Lets the user pick an age, gender, weight and height from one shared bottom-sheet scroll picker,
 * shows the stored choices and uploads the profile. Each row's click handler builds a list of
 * option strings and passes it to showDialog with a type code from 1 to 4. The picker's scroll and
 * click listeners keep overwriting txtStr with the current item's text. Confirming calls
 * onConfirm, which uses the type code to pick the label and preference that receive txtStr, then
 * calls savaData to send the stored profile. showDialog relies on the dialog and picker view that
 * initBottomDialog creates in init.
 */
package com.ym.orchard.page.user.activity

import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import com.ym.orchard.R
import com.ym.orchard.utils.JumpUtils
import com.ym.orchard.widget.pickerview.ScorllPickerView
import com.ym.orchard.widget.pickerview.ScrollPickerAdapter
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.utils.SettingPreference

import kotlinx.android.synthetic.main.activity_step_settings.*
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

class StepSettingsActivity : BaseActivity() {

    /**
     * A single dialog is reused for all four pickers; only its adapter and the type code change
     * between uses.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    var recycleView: ScorllPickerView? = null
    /**
     * Type code set by showDialog and read by onConfirm: 1 is age, 2 gender, 3 weight, 4 height.
     */
    var type:Int=0
    var ageStr:String?=""
    var genderStr:String?=""
    var heightStr:String?=""
    var weightStr:String?=""
    /**
     * The latest picker text, overwritten on every scroll or item click; it only reaches a label
     * and the preferences when onConfirm runs.
     */
    var txtStr:String?=""

    interface ResultCallback{
        fun onCallback(text:String)
    }

    override fun init() {
        initListener()
        initBottomDialog()
    }

    override fun data() {
        super.data()
        initView()
    }

    override fun layoutID(): Int {
        return R.layout.activity_step_settings
    }

    fun initListener(){
        item_setting_age_layout?.setOnClickListener {
            var ageDialogList = ArrayList<String>()
            // Ages 6 to 70 inclusive, which gives 65 plain numeric entries.
            for (index in 6..70){
                ageDialogList.add(""+index)
            }
            showDialog(ageDialogList,1)
        }
        item_setting_gender_layout?.setOnClickListener {
            var genderDialogList = ArrayList<String>()
            genderDialogList.add("男")
            genderDialogList.add("女")
            showDialog(genderDialogList,2)
        }
        item_setting_weight_layout?.setOnClickListener {
            // 体重选择弹窗
            val weightDialogList = ArrayList<String>()
            // Entries run from "30kg" to "100kg"; onConfirm and savaData later cut the value off
            // at the "kg" suffix.
            for (index in 30..100){
                weightDialogList.add("""${index}kg""")
            }
            showDialog(weightDialogList,3)
        }
        item_setting_height_layout?.setOnClickListener {
            val heightDialogList = ArrayList<String>()
            val height = 210
            // Heights 120cm to 210cm inclusive, 91 entries, each ending in "cm".
            for(index in 120..height){
                heightDialogList.add("""${index}cm""")
            }
            showDialog(heightDialogList,4)
        }
        item_setting_bmi_layout?.setOnClickListener {
            JumpUtils.intentBIMActivity()
        }
        id_activity_bind_phone_back_layout?.setOnClickListener {
            finish()
        }
    }

    fun initBottomDialog(){
        bottomSheetDialog = BottomSheetDialog(this,R.style.step_dialog)
        val bottomDialogLayout = View.inflate(this, R.layout.dialog_settings_bottom_layout, null)
        recycleView = bottomDialogLayout.findViewById(R.id.nested_scroll_view)
        // Confirm commits the current txtStr before closing; cancel only closes, so the labels and
        // stored values stay as they were.
        bottomDialogLayout.findViewById<TextView>(R.id.dialog_confirm).setOnClickListener(View.OnClickListener {
            onConfirm()
            bottomSheetDialog?.dismiss()
        })
        bottomDialogLayout.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener(View.OnClickListener {
            bottomSheetDialog?.dismiss()
        })
        bottomSheetDialog?.setContentView(bottomDialogLayout)
        // The behavior belongs to the sheet container that wraps the inflated layout, so it can
        // only be fetched after setContentView. With isHideable false, the sheet cannot be swiped
        // away.
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomDialogLayout.parent as View)
        behavior.isHideable = false

    }

    /**
     * Each branch sets the on-screen label and the stored string to the full picker text. Weight
     * and height also keep the bare number, so "65kg" is shown and stored as "65kg" and weightStr
     * becomes "65".
     */
    fun onConfirm(){
        if (type==1){
            ageStr=txtStr
            setting_age_next_text?.text = txtStr
            SettingPreference.setAgeDate(txtStr)
        }else if (type==2){
            genderStr=txtStr
            setting_gender_next_text?.text = txtStr
            SettingPreference.setGenderDate(txtStr)
        }else if (type==3){
            setting_weight_next_text?.text = txtStr
            SettingPreference.setWeightDate(txtStr)
            weightStr=txtStr?.substring(0,txtStr!!.indexOf("kg"))
        }else if (type==4){
            setting_height_next_text?.text = txtStr
            SettingPreference.setHeightDate(txtStr)
            heightStr=txtStr?.substring(0,txtStr!!.indexOf("cm"))
        }
        // This runs for every type, so each confirm uploads the whole profile, not just the field
        // that changed.
        savaData()
    }

    /**
     * A fresh layout manager and adapter are built on each call, so the picker shows only the list
     * passed in. The type code is stored first so that the later confirm knows which field it is
     * editing.
     */
    fun showDialog(list: MutableList<String>,type:Int){
        this.type = type
        val layoutManager = LinearLayoutManager(this@StepSettingsActivity)
        recycleView?.layoutManager = layoutManager
        val adapter = ScrollPickerAdapter.ScrollPickerAdapterBuilder<String>(this@StepSettingsActivity)
            .setDataList(list)
            .selectedItemOffset(2)
            .visibleItemNumber(5)
            .setItemViewProvider(null)
            .setOnScrolledListener(object :ScrollPickerAdapter.OnScrollListener{
                override fun onScrolled(currentItemView: View?) {
                    // Reads the text of the item view reported by the picker; this becomes null if
                    // there is no view or no text.
                    txtStr= currentItemView?.findViewById<TextView>(R.id.item_step_content)?.text?.toString()
                }
            })
            .setOnClickListener(object :ScrollPickerAdapter.OnClickListener{
                override fun onSelectedItemClicked(view: View) {
                    // The item's tag holds its text. The picker scrolls to the clicked position,
                    // and that text becomes the pending choice.
                    val text = view.tag as String
                    val position = layoutManager.getPosition(view)
                    recycleView?.scrollToPosition(position)
                    txtStr=text.toString()
                }
            })
            .build()
        recycleView?.adapter = adapter
        bottomSheetDialog?.show()
    }

    fun initView(){
        // Called from data(); each missing stored value is shown as an empty label.
        setting_age_next_text?.text= SettingPreference.getAgeDate()?:""
        setting_gender_next_text?.text=SettingPreference.getGenderDate()?:""
        setting_weight_next_text?.text= SettingPreference.getWeightDate()?:""
        setting_height_next_text?.text= SettingPreference.getHeightDate()?:""
    }

    /**
     * Reads the stored strings rather than the fields and fills in defaults when they are missing:
     * height 170, weight 60, age 20. A stored "175cm" is sent as "175".
     */
    fun savaData(){
        AppliContext.get().runOnUiThread {
            var weight=SettingPreference.getWeightDate()?:""
            var height=SettingPreference.getHeightDate()?:""
            var realHeight=""
            if (height.isEmpty()){
                realHeight="170"
            }else{
                val heightIndex = height.indexOf("cm")
                realHeight=height.substring(0,heightIndex)
            }
            var realWeight=""
            if (weight.isEmpty()){
                realWeight="60"
            }else{
                val weightIndex = weight.indexOf("kg")
                realWeight=weight.substring(0,weightIndex)
            }
            var genderDate = SettingPreference.getGenderDate()
            // A null gender counts as the first option, "男", and is sent as sex "1". Any other
            // stored value is sent as "2".
            val gender = TextUtils.equals(genderDate?:"男","男")
            // ifEmpty turns an empty stored age into null, so both empty and missing ages fall
            // back to "20".
            ApiClient.userApi.saveUserInfo(sex = if (gender) "1" else "2",height =  realHeight,weight = realWeight,age = SettingPreference.getAgeDate()?.ifEmpty { null }?:"20")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>() {
                    // The response is only logged; nothing on screen changes.
                    override fun onSuccess(t: Any?) {
                        t?.let {
                            JSONObject(t.toString()).let {
                                Log.d("qbs","result:${it}")
                            }
                        }
                    }
                    // Failures are only logged. The values already saved locally stay, and there
                    // is no retry.
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        Log.d("qbs","code:${code}------errorMsg:${errorMsg}---")
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
