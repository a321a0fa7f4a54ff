/*
 * Gathers device and app facts for requests. addCommonParam reads cached values from
 * SettingPreference into one ordered map, addParam copies it onto a request URL as query
 * parameters, and addHeader repeats four of the values as headers. The other lookups query the
 * system directly, and those that may fail for a missing permission or service return an empty
 * string, 0 or none instead. replaceUrl fills click and time macros in tracking URLs.
 */
package com.renlabex.cms.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.model.data.NovelEntity
import okhttp3.HttpUrl
import okhttp3.Request
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * 设备信息，以及每个请求都带上的公共参数和请求头。
 */
object PhoneUtils {

    /** 公共参数（键名见 Constant.Device） */
    fun addCommonParam(): Map<String, String> {
        // Insertion order is kept, so query parameters are appended in the order below.
        val map = LinkedHashMap<String, String>()
        // A missing value becomes an empty string so every key is present.
        map[Constant.Device.aid] = SettingPreference.getAndroidId() ?: ""
        map[Constant.Device.ssid] = SettingPreference.getSsid() ?: ""
        map[Constant.Device.imei] = SettingPreference.getImei() ?: ""
        map[Constant.Device.imsi] = SettingPreference.getImsi() ?: ""
        map[Constant.Device.carrier] = SettingPreference.getCarrier() ?: ""
        map[Constant.Device.vendor] = Constant.Param.vendor ?: ""
        map[Constant.Device.model] = SettingPreference.getModel() ?: ""
        map[Constant.Device.device] = SettingPreference.getDevice() ?: ""
        map[Constant.Device.pkg] = Constant.Param.mPacketName
        map[Constant.Device.vn] = SettingPreference.getVN() ?: ""
        map[Constant.Device.vc] = SettingPreference.getVC() ?: ""
        map[Constant.Device.svn] = Constant.Param.svn
        map[Constant.Device.platform] = "android"
        map[Constant.Device.h] = SettingPreference.getH() ?: ""
        map[Constant.Device.w] = SettingPreference.getW() ?: ""
        map[Constant.Device.mac] = SettingPreference.getMac() ?: ""
        map[Constant.Device.ua] = SettingPreference.getUserAgent() ?: ""
        map[Constant.Device.ip] = SettingPreference.getIp() ?: ""
        map[Constant.Device.ntt] = SettingPreference.getNTT() ?: ""
        map[Constant.Device.source] = SettingPreference.getSource() ?: ""
        // Taken per call, so each request carries the time it was built.
        map[Constant.Device.ts] = System.currentTimeMillis().toString()
        map[Constant.Device.token] = SettingPreference.getToken() ?: ""
        map[Constant.Device.uid] = SettingPreference.getUid() ?: ""
        map[Constant.Device.env] = Constant.Param.env ?: ""
        return map
    }

    /** 把公共参数加到请求地址上，请求里已有的同名参数不重复添加 */
    fun addParam(request: Request, builder: HttpUrl.Builder) {
        for ((key, value) in addCommonParam()) {
            // Checks the original request, not the builder, so a parameter the caller set keeps
            // its value and gets no duplicate.
            if (request.url().queryParameter(key) == null) {
                builder.addQueryParameter(key, value)
            }
        }
    }

    fun addHeader(builder: Request.Builder) {
        // addHeader appends, so a header already on the builder stays and a second one is added.
        builder.addHeader(Constant.Device.aid, SettingPreference.getAndroidId() ?: "")
        builder.addHeader(Constant.Device.uid, SettingPreference.getUid() ?: "")
        builder.addHeader(Constant.Device.token, SettingPreference.getToken() ?: "")
        builder.addHeader(Constant.Device.pkg, Constant.Param.mPacketName)
    }

    @SuppressLint("HardwareIds")
    fun getAndroidID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Name of the registered network; empty when there is no telephony service, e.g. on a
     * Wi-Fi-only tablet.
     */
    fun getOperator(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Needs the phone-state permission; a SecurityException, such as when it is missing, is caught
     * and gives an empty string.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getDeviceId(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId ?: ""
    } catch (e: Exception) {
        ""
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String = try {
        // TelephonyManager.getImei exists from API 26, so older releases use getDeviceId.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        (if (Build.VERSION.SDK_INT >= 26) tm?.imei else tm?.deviceId) ?: ""
    } catch (e: Exception) {
        ""
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMSI(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.subscriberId ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * The application context avoids a WifiManager tied to an activity; the BSSID identifies the
     * access point currently connected.
     */
    fun getBSSID(context: Context): String = try {
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo?.bssid ?: ""
    } catch (e: Exception) {
        ""
    }

    @SuppressLint("HardwareIds")
    fun getMac(context: Context): String = try {
        // Formats each byte of wlan0's hardware address as two uppercase hex digits joined by
        // colons, e.g. bytes 10 and 27 give 0A:1B; no such interface gives an empty string.
        NetworkInterface.getByName("wlan0")?.hardwareAddress
            ?.joinToString(":") { String.format("%02X", it) } ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getModel(): String = Build.MODEL ?: ""

    fun getAppVersionCode(context: Context): Int = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: Exception) {
        0
    }

    fun getAppVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    /** wifi、mobile，没有网络时为 none */
    fun getNetworkType(context: Context): String = try {
        // No active or connected network gives none; anything not Wi-Fi, such as Ethernet, is
        // reported as mobile.
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
        when {
            info == null || !info.isConnected -> "none"
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            else -> "mobile"
        }
    } catch (e: Exception) {
        "none"
    }

    /** 本机第一个非回环地址；useIPv4 为 false 时也返回 IPv6 地址 */
    fun getIPAddress(useIPv4: Boolean): String {
        // Returns the first non-loopback address in system order; with useIPv4 true, IPv6
        // addresses are skipped.
        try {
            for (nif in NetworkInterface.getNetworkInterfaces()) {
                for (address in nif.inetAddresses) {
                    if (address.isLoopbackAddress) continue
                    if (!useIPv4 || address is Inet4Address) {
                        // Drops everything from the first %, the scope suffix of an IPv6
                        // link-local address.
                        return address.hostAddress?.substringBefore('%') ?: ""
                    }
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    fun getRealFilePath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        // No scheme or the file scheme means the path is already in the URI.
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        // Other URIs are resolved through the media DATA column; use closes the cursor even on the
        // early return.
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) {
                val index = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                if (index > -1) return it.getString(index)
            }
        }
        return null
    }

    /** 填上监测地址里的点击坐标宏 */
    fun replaceUrl(url: String, entity: NewsEntity?): String =
        replaceMacro(url, entity?.clickDownX, entity?.clickDownY, entity?.clickUpX, entity?.clickUpY)

    fun replaceUrl(url: String, entity: NovelEntity?): String =
        replaceMacro(url, entity?.clickDownX, entity?.clickDownY, entity?.clickUpX, entity?.clickUpY)

    /**
     * Each macro is replaced wherever it appears; a null coordinate empties it, e.g. downX 120
     * with no upX turns __DOWN_X__ into 120 and __UP_X__ into nothing, while __TS__ gets the
     * current milliseconds.
     */
    private fun replaceMacro(url: String, downX: String?, downY: String?, upX: String?, upY: String?): String {
        if (TextUtils.isEmpty(url)) return url
        return url.replace("__DOWN_X__", downX ?: "")
            .replace("__DOWN_Y__", downY ?: "")
            .replace("__UP_X__", upX ?: "")
            .replace("__UP_Y__", upY ?: "")
            .replace("__TS__", System.currentTimeMillis().toString())
    }
}
