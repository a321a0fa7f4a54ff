/*
 * Edits the signed-in user's profile: it shows the cached user record and lets the user change
 * avatar, nickname, sex and birthday, bind WeChat or a phone number, and tick hobby checkboxes.
 * init builds the screen and its popup dialogs, and onClick routes taps either to a dialog or to a
 * save method. Each save posts one field to ApiClient.userApi and reports the outcome in a toast
 * or in the mLoading indicator. The avatar passes through several activity results: pick or
 * capture, then crop, then a preview and a multipart upload. mPhotoPath and mCropPath carry the
 * file paths between those results. A field's coin-reward marker is shown only while that field is
 * still unset.
 */
package com.ym.orchard.page.user.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.umeng.socialize.UMAuthListener
import com.ym.orchard.R
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.CenterMenuDialog
import com.renlabex.cms.utils.FileUtils
import com.renlabex.cms.utils.ImageUtils
import com.renlabex.cms.utils.PhotoUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 设置个人资料
 *
 */
class SettingUserDataActivity : WxImpl(), DatePickerDialog.OnDateSetListener, UMAuthListener, OnRecycleItemClickListener<String>,
    View.OnClickListener {

    /**
     * Loaded from SettingPreference in initData and replaced by the server copy in getUserInfo. It
     * is null when nothing is cached, and then initView leaves the fields at their layout
     * defaults.
     */
    private var user: UserInfoEntity? = null
    private var mDateDialog: DatePickerDialog? = null
    private var mSexDialog: CenterMenuDialog? = null
    private var mPhotoDialog: CenterMenuDialog? = null
    private var mUpdateNameDialog: CenterMenuDialog? = null
    /**
     * Set by the camera menu item just before capture, and read when the request 201 result
     * arrives.
     */
    private var mPhotoPath: String? = null
    /**
     * Target file of the pending crop, assigned before startPhotoCrop is called. The request 301
     * branch loads this file for the preview and uploads it.
     */
    private var mCropPath: String? = null
    /**
     * Birthday parts. month is zero-based, as DatePicker reports it. initData fills these from the
     * stored birthday, but initAgeDialog runs later in init and sets them to today's date.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    private val PERMISSION_CAMERA: Int = 101
    /**
     * Maps a list position to a hobby label for each checked checkbox, kept up to date by
     * onItemClick.
     */
    private val map = HashMap<Int, String>()

    /**
     * Joins the checked hobby labels with commas, then drops the trailing comma. Position 0 with
     * "a" and position 3 with "b" give "a,b". An empty map gives an empty string. The order is the
     * HashMap's iteration order, not the order of the clicks.
     */
    private fun getHobbyStr(): String {
        val buffer = StringBuffer()
        for (str in map.entries) {
            val value = str.value
            println(value)

            buffer.append(str.value + ",")
        }

        if (buffer.length > 0) {
            buffer.deleteCharAt(buffer.length - 1)
        }

        return buffer.toString()
    }

    private fun getHobbyList() {

    }


    override fun layoutID(): Int {
        return R.layout.activity_userdata
    }

    /**
     * The parent init runs first, then the cached data, then the views. The dialogs are built
     * after initView has set the click listeners, which is fine because no click can arrive before
     * init returns.
     */
    override fun init() {
        super<WxImpl>.init()
        initData()
        initView()
        initPhotoDialog()
        initAgeDialog()
        initSexDialog()
        initUpdateNameDialog()
        initHobbyDialog()
    }

    /**
     * Hides the age coin marker only when the birthday splits into exactly three "-" parts. For
     * example, "2000-3-5" becomes year 2000, month 3, day 5, and the age label is set. Any other
     * birthday, a missing one, or a missing user leaves the marker visible.
     */
    private fun initData() {
        user = SettingPreference.getUserInfoData()
        if (user != null) {
            //初始化金币领取入口状态
            if (!TextUtils.isEmpty(user!!.birthday)) {
                // dropLastWhile removes empty pieces after a trailing "-", so "2000-3-5-" still
                // counts as three parts.
                val dates: Array<String> = user?.birthday!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (dates.size == 3) {
                    setAgeCoinsView(false)
                    year = dates[0].toInt()
                    month = dates[1].toInt()
                    day = dates[2].toInt()
                    // Returning here skips setAgeCoinsView(true) below, so the marker stays
                    // hidden.
                    findViewById<TextView>(R.id.id_activity_userdata_age)?.text = getAges(year).toString() + "岁"
                    return
                }
            }
            setAgeCoinsView(true)
        } else {
            setAgeCoinsView(true)
        }
    }

    /**
     * Also runs again from getUserInfo after a phone binding. The setters then overwrite the
     * earlier labels and listeners instead of adding new ones.
     */
    private fun initView() {
        findViewById<Toolbar>(R.id.id_activity_userdata_toolbar)?.title = ""
        setSupportActionBar(findViewById(R.id.id_activity_userdata_toolbar))
        findViewById<Toolbar>(R.id.id_activity_userdata_toolbar)?.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.id_activity_userdata_age)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.id_activity_userdata_photo)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.id_activity_userdata_sex_layout)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.id_activity_userdata_age_right)?.setOnClickListener(this)
        findViewById<TextView>(R.id.id_activity_userdata_interest)?.setOnClickListener(this)
        findViewById<TextView>(R.id.id_activity_userdata_name)?.setOnClickListener {
            // The name dialog is built after initView in init, so this check only matters if that
            // order changes.
            if (null != mUpdateNameDialog)

                mUpdateNameDialog!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        }

        //设置用户信息
        if (user != null) {
            // Both Glide caches are skipped, so an avatar whose URL stays the same after an upload
            // is fetched again rather than served stale.
            Glide.with(this)
                .load(user?.headimgurl)
                .apply(
                    RequestOptions.skipMemoryCacheOf(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(CircleCrop())
                )
                .into(findViewById<ImageView>(R.id.id_activity_userdata_photo))
            findViewById<TextView>(R.id.id_activity_userdata_name)?.text = user?.nickname
            // The server encodes sex as "1" for male and "2" for female. Any other value counts as
            // unset and keeps the sex coin marker visible.
            if (TextUtils.equals("1", user?.sex)) {
                findViewById<TextView>(R.id.id_activity_userdata_sex)?.text = "男"
                setSexCoinsView(false)
            } else if (TextUtils.equals("2", user?.sex)) {
                findViewById<TextView>(R.id.id_activity_userdata_sex)?.text = "女"
                setSexCoinsView(false)
            } else {
                setSexCoinsView(true)
            }

            //绑定微信
            if (user?.isBindWx == true) {
                findViewById<TextView>(R.id.id_activity_userdata_wx)?.text = "已绑定"
                findViewById<TextView>(R.id.id_activity_userdata_wx)?.setTextColor(resources.getColor(R.color.color_666666))
                // A disabled view does not dispatch clicks, so the onAuth listener set below never
                // fires once WeChat is bound.
                findViewById<TextView>(R.id.id_activity_userdata_wx)?.isEnabled = false
            }

            //绑定手机号
            if (TextUtils.isEmpty(user?.phoneNo)) {
                findViewById<TextView>(R.id.id_activity_userdata_phone)?.text = "还未绑定手机号"
            } else {
                findViewById<TextView>(R.id.id_activity_userdata_phone)?.text = user?.phoneNo
                // Disabled for the same reason, so a bound number cannot reopen BindPhoneActivity.
                findViewById<TextView>(R.id.id_activity_userdata_phone)?.isEnabled = false
            }

        }
        findViewById<TextView>(R.id.id_activity_userdata_wx)?.setOnClickListener {
            onAuth()
        }

        findViewById<TextView>(R.id.id_activity_userdata_phone)?.setOnClickListener {
            val intent = Intent(applicationContext, BindPhoneActivity::class.java)
            // The result comes back under BIND_PHONE_REQUEST, and onActivityResult then reloads
            // the user from the server.
            startActivityForResult(intent, BIND_PHONE_REQUEST)
        }

    }

    /**
     * The parent's data step runs before the hobby list is requested.
     */
    override fun data() {
        super<WxImpl>.data()
        getHobbyList()

    }

    /**
     * 设置性别领取金币入口的状态
     *
     * @param isShow
     */
    private fun setSexCoinsView(isShow: Boolean) {
        // The sex marker's label and icon are toggled together. They are shown only while the sex
        // is unset.
        findViewById<TextView>(R.id.id_activity_userdata_sex_coins_value)?.visibility = if (isShow)
            View.VISIBLE
        else
            View.GONE
        findViewById<ImageView>(R.id.id_activity_userdata_sex_coins_icon)?.visibility = if (isShow)
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * 设置年龄领取金币入口的状态
     *
     * @param isShow
     */
    private fun setAgeCoinsView(isShow: Boolean) {
        // Hidden once a valid birthday exists in initData. Nothing in this class shows it again
        // after onDateSet.
        findViewById<ImageView>(R.id.id_activity_userdata_age_coins_icon)?.visibility = if (isShow)
            View.VISIBLE
        else
            View.GONE
        findViewById<TextView>(R.id.id_activity_userdata_age_coins_value)?.visibility = if (isShow)
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * 设置兴趣领取金币入口的状态
     *
     * @param isShow
     */
    private fun setHobbyCoinsView(isShow: Boolean) {
        // Same pattern as the other markers, applied to the interest row.
        findViewById<ImageView>(R.id.id_activity_userdata_interest_coins_icon)?.visibility = if (isShow)
            View.VISIBLE
        else
            View.GONE
        findViewById<TextView>(R.id.id_activity_userdata_interest_coins_value)?.visibility = if (isShow)
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * Handles the screen's own rows and also the buttons inside the sex and photo dialogs. Those
     * dialogs register this activity as their click listener in initSexDialog and initPhotoDialog.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.id_activity_userdata_age_right, R.id.id_activity_userdata_age -> mDateDialog?.show()
            R.id.id_activity_userdata_photo -> {
                // Without the camera permission, the photo dialog is not shown yet.
                // onRequestPermissionsResult opens it once the user grants the permission.
                if (!requestPermission()) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), PERMISSION_CAMERA)
                    return
                }
                mPhotoDialog?.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
            }
            R.id.id_activity_userdata_sex_layout -> if (null != mSexDialog)

                mSexDialog!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
            //相册选择图片
            R.id.id_dialog_photo_album -> {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                intent.type = "image/*"
                // Shows a toast instead of launching the picker when no app can handle ACTION_PICK
                // for images.
                if (intent.resolveActivity(AppliContext.get().packageManager) == null) {
                    Utils.showToast(applicationContext, AppliContext.get().getString(R.string.album_not_available))
                } else {
                    startActivityForResult(intent, 101)
                }
                mPhotoDialog?.dismiss()
            }
            //从相机选择图片
            R.id.id_dialog_photo_take -> {
                // The capture file name comes from the user's invite_code, so every capture for
                // the same user writes to the same path.
                val name = user?.invite_code + ".png"
                mPhotoPath = FileUtils.getPhotoDirectory() + File.separator + name
                PhotoUtils.fromCapture(this@SettingUserDataActivity, FileUtils.getPhotoDirectory(), name)
                mPhotoDialog?.dismiss()
            }
            // The label changes right away, before the server confirms. saveSex only reports
            // success, so a failed save leaves the new label on screen.
            R.id.id_dialog_man_layout -> {
                findViewById<TextView>(R.id.id_activity_userdata_sex)?.text = "男"
                saveSex("1")
                mSexDialog?.dismiss()
            }
            R.id.id_dialog_woman_layout -> {
                findViewById<TextView>(R.id.id_activity_userdata_sex)?.text = "女"
                saveSex("2")
                mSexDialog?.dismiss()
            }
        }
    }

    /**
     * Returns true only when CAMERA is already granted. Otherwise it starts the system permission
     * request and returns false.
     */
    private fun requestPermission(): Boolean {
        //判断是否需要动态申请权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), PERMISSION_CAMERA)
            return false
        }
        return true
    }

    /**
     * Only CAMERA is requested with this code, so only the first grant result is checked. A grant
     * opens the photo dialog the user was trying to reach.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        try {
            if (requestCode == PERMISSION_CAMERA) {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (null != mPhotoDialog) {
                        mPhotoDialog!!.showAtLocation(this.window.decorView, Gravity.CENTER, 0, 0)
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * The picker starts at today's date, and maxDate is set to the current time, so a future
     * birthday cannot be chosen.
     */
    private fun initAgeDialog() {
        val calendar = Calendar.getInstance()
        year = calendar[Calendar.YEAR]
        month = calendar[Calendar.MONTH]
        day = calendar[Calendar.DAY_OF_MONTH]
        mDateDialog = DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, this, year, month, day)
        mDateDialog?.datePicker?.maxDate = Date().time
    }

    /**
     * 性别选择弹框
     */
    private fun initSexDialog() {
        // The two options are handled in onClick, which sends "1" for the man layout and "2" for
        // the woman layout to saveSex.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_sex, null)
        mSexDialog = CenterMenuDialog(this, view)
        view.findViewById<View>(R.id.id_dialog_man_layout).setOnClickListener(this)
        view.findViewById<View>(R.id.id_dialog_woman_layout).setOnClickListener(this)
    }

    /**
     * 初始化照片选择框
     */
    private fun initPhotoDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null)
        mPhotoDialog = CenterMenuDialog(this, view)
        view.findViewById<View>(R.id.id_dialog_photo_take).setOnClickListener(this)
        view.findViewById<View>(R.id.id_dialog_photo_album).setOnClickListener(this)
    }

    /**
     * 修改姓名弹窗
     */
    private fun initUpdateNameDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_name, null)
        mUpdateNameDialog = CenterMenuDialog(this, view)
        val ed = view.findViewById<EditText>(R.id.id_dialog_name_edittext)
        // trim removes every character up to and including a space. If only whitespace was typed,
        // saveName rejects the empty result with a toast, but the dialog is still dismissed.
        view.findViewById<View>(R.id.id_dialog_name_save).setOnClickListener {
            saveName(ed.text.toString().trim { it <= ' ' })
            mUpdateNameDialog?.dismiss()
        }
        view.findViewById<View>(R.id.id_dialog_name_cancel).setOnClickListener { mUpdateNameDialog?.dismiss() }
    }

    /**
     * 初始化兴趣弹窗
     */
    private fun initHobbyDialog() {
    }

    /**
     * DatePicker months are zero-based, so one is added before saving. Picking March arrives as 2
     * and is sent as 3.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        this.year = year
        this.month = month
        this.day = dayOfMonth
        saveDate(this.year, this.month + 1, this.day)
        // Uses the year parameter, the same value just stored in this.year.
        findViewById<TextView>(R.id.id_activity_userdata_age)?.text = getAges(year).toString() + "岁"
    }

    /**
     * 根据年份返回年龄
     *
     * @param year
     * @return
     */
    private fun getAges(year: Int): Int {
        val toYear = SimpleDateFormat("yyyy").format(Date())
        return toYear.toInt() - year
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed capture, pick, crop or phone binding ends here with no change.
        if (resultCode != Activity.RESULT_OK) return
        // This branch handles a camera capture. It reads the EXIF rotation of mPhotoPath, and if
        // the photo is rotated, writes an upright copy under a timestamped name before cropping.
        if (requestCode == 201) {
            val degree = PhotoUtils.readPictureDegree(mPhotoPath)
            var imgFile: File
            if (degree != 0) {
                Toast.makeText(this, R.string.edit_img_hand_in, Toast.LENGTH_SHORT).show()
                val bitmap = PhotoUtils.rotateBitmap(mPhotoPath, degree)
                val name = System.currentTimeMillis().toString() + ".png"
                val temppath = FileUtils.getPhotoDirectory() + File.separator + name
                PhotoUtils.writeBitmapToPath(bitmap, FileUtils.getPhotoDirectory() + File.separator, name)
                imgFile = File(temppath)
            } else {
                imgFile = File(mPhotoPath)
            }
            // Stops here if neither the original nor the rotated copy exists as a regular file.
            if (!imgFile.isFile) return
            val name = System.currentTimeMillis().toString() + ".png"
            mCropPath = FileUtils.getPhotoDirectory() + File.separator + name
            // Each crop of a capture gets a new timestamped mCropPath.
            PhotoUtils.startPhotoCrop(this, imgFile, 1, 1, 640, 640, FileUtils.getPhotoDirectory(), name)
        } else if (requestCode == 301) {
            //裁剪完成，请求网络
            val wh = Utils.dip2px(70)
            // The caches are skipped because the album crop file name stays the same for a user
            // with an invite_code, so a cached copy could show the previous avatar.
            Glide.with(this).asBitmap().load(mCropPath).apply(
                RequestOptions()
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.icon_default_avatar)
            ).into(object : SimpleTarget<Bitmap>(wh, wh) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The preview is wh square with a corner radius equal to wh, which gives a
                    // round 70 dp avatar.
                    val bitmap = ImageUtils.getRoundedCornerBitmap(resource, wh, wh, Utils.dip2px(70))
                    if (bitmap != null)
                        findViewById<ImageView>(R.id.id_activity_userdata_photo)?.setImageBitmap(bitmap)
                }

                // If the crop file cannot be decoded, the default avatar is shown in the same
                // rounded form.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    val bitmap = BitmapFactory.decodeResource(this@SettingUserDataActivity.resources, R.drawable.icon_default_avatar)
                    val roundedCornerBitmap = ImageUtils.getRoundedCornerBitmap(bitmap, wh, wh, Utils.dip2px(70))
                    if (roundedCornerBitmap != null)
                        findViewById<ImageView>(R.id.id_activity_userdata_photo)?.setImageBitmap(roundedCornerBitmap)
                }
            })

            val file = File(mCropPath)
            // The server reads the file from the multipart field named "headimg".
            val photo = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val part = MultipartBody.Part.createFormData("headimg", file.name, photo)
            upload(part)
        } else if (requestCode == 101) {
            if (data != null && data.data != null) {
                var picPath: String? = null
                val uri = data.data
                if (uri.toString().contains("content")) {
                    val projection = arrayOf(MediaStore.Images.Media.DATA)
                    val contentResolver = contentResolver
                    val cursor = contentResolver.query(uri, projection, null, null, null)
                    if (cursor != null) {
                        val columnIndex = cursor.getColumnIndex(projection[0])
                        cursor.moveToFirst()
                        picPath = cursor.getString(columnIndex)
                        cursor.close()
                    }
                } else {
                    picPath = uri!!.path
                }
                // If no path could be resolved, for example because the cursor was null, a toast
                // is shown and no crop starts.
                if (picPath == null) {
                    Utils.showToast(AppliContext.get(), resources.getString(R.string.edit_img_load_fail))
                    return
                }
                val imgFile = File(picPath)
                var name: String
                // The crop name is the invite_code plus "crop.jpg", or a timestamp when there is
                // no user or no code. With a code, every crop overwrites the same file.
                if (user != null && !TextUtils.isEmpty(user?.invite_code)) {
                    name = user?.invite_code.toString() + "crop" + ".jpg"
                } else {
                    name = System.currentTimeMillis().toString() + "crop" + ".jpg"
                }
                mCropPath = FileUtils.getPhotoDirectory() + File.separator + name
                PhotoUtils.startPhotoCrop(this, imgFile, 1, 1, 640, 640, FileUtils.getPhotoDirectory(), name)
            } else {
                Toast.makeText(this, R.string.edit_img_load_fail, Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == BIND_PHONE_REQUEST) { // 设置绑定手机号返回
            getUserInfo()
        }
    }

    /**
     * 上传头像
     */
    private fun upload(part: MultipartBody.Part) {
        // The loading view stays up until setResult closes it after 1000 ms with a success or
        // failure message.
        mLoading.setLoading(getString(R.string.upload_ing))
        mLoading.show()
        ApiClient.userApi
            .savePhoto(part)
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(`object`: Any) {
                    mLoading.setResult(true, getString(R.string.upload_success), 1000)
                }

                override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    when {
                        // Code "105" shows the server's own message. Every other failure shows a
                        // generic upload-failed text.
                        TextUtils.equals("105", code) -> mLoading.setResult(false, errorMsg, 1000)
                        else -> mLoading.setResult(false, "上传失败", 1000)
                    }
                }
            })
    }

    /**
     * 修改昵称
     *
     * @param name
     */
    private fun saveName(name: String) {
        if (TextUtils.isEmpty(name)) {
            Utils.showToast(AppliContext.get(), "昵称不能为空")
            return
        }
        ApiClient.userApi
            .saveName(name)
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(person: Any) {
                    Utils.showToast(AppliContext.get(), "昵称修改成功")
                    findViewById<TextView>(R.id.id_activity_userdata_name)?.text = name
                }

                override fun onFailure(e: Throwable, code: String, errorMsg: String) {

                }
            })
    }

    /**
     * 修改性别
     *
     * @param sex 2 代表女  1 代表 男
     */
    private fun saveSex(sex: String) {
        ApiClient.userApi
            .saveSex(sex)
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : BaseObserver<CoinEntity>() {
                override fun onSuccess(person: CoinEntity) {
                    Utils.showToast(AppliContext.get(), "修改成功")
                }

                override fun onFailure(e: Throwable, code: String, errorMsg: String) {

                }
            })
    }

    /**
     * 设置生日
     */
    private fun saveDate(year: Int, month: Int, day: Int) {
        val date = "$year" + "-" + month + "-" + day
        ApiClient.userApi
            .saveUserDate(date)
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : BaseObserver<CoinEntity>() {
                override fun onSuccess(person: CoinEntity) {
                    Utils.showToast(AppliContext.get(), "修改成功")
                }

                override fun onFailure(e: Throwable, code: String, errorMsg: String) {

                }
            })
    }

    /**
     * 重新获取用户信息
     */
    private fun getUserInfo() {
        ApiClient.userApi
            .getUserInfo()
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : BaseObserver<UserInfoEntity>() {
                override fun onSuccess(person: UserInfoEntity) {
                    SettingPreference.saveUserInfo(person)
                    user = person
                    initView()
                }

                override fun onFailure(e: Throwable, code: String, errorMsg: String) {

                }
            })
    }


    /**
     * 绑定微信回调
     *
     * @param token
     * @param openid
     */
    override fun onWxSuccess(token: String, openid: String) {
        ApiClient.userApi
            .bindWx(openid, token)
            .compose(RxSchedulers.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(`object`: Any) {
                    mLoading.setResult(true, "绑定成功", 1000)
                    // On success the row gets the same disabled, already-bound look that initView
                    // gives a bound user, so the row cannot start a second bind.
                    findViewById<TextView>(R.id.id_activity_userdata_wx)?.isEnabled = false
                    findViewById<TextView>(R.id.id_activity_userdata_wx)?.text = "已绑定"
                    findViewById<TextView>(R.id.id_activity_userdata_wx)?.setTextColor(resources.getColor(R.color.color_666666))
                }

                override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    val msg: String
                    // As in upload, code "105" shows the server's message and every other failure
                    // shows a generic bind-failed text.
                    if (TextUtils.equals("105", code)) {
                        msg = errorMsg
                    } else {
                        msg = "绑定失败"
                    }
                    mLoading.setResult(false, msg, 1000)
                }
            })
    }

    companion object {
        /**
         * The request code for BindPhoneActivity, matched in onActivityResult.
         */
        private var BIND_PHONE_REQUEST = 1000
    }

    /**
     * 点击监听。
     *
     * @param view     点击的 item 对应的 view。
     * @param position 点击的 item 位置。
     * @param item     点击的 item 的数据。
     */
    override fun onItemClick(view: View, position: Int, item: String) {

        // Only checkbox items are counted. The map is keyed by position, so checking the same
        // position again replaces its label instead of adding a duplicate.
        if (view is CheckBox) {
            if (view.isChecked) {
                map.put(position, item)
            } else {
                map.remove(position)
            }
        }
    }
}
