/*
 * Gathers device, network and app details on a background thread through doAsync and writes each
 * one through a SettingPreference setter, then logs the values under the tag "Param". Because the
 * work runs asynchronously, init returns at once, and a caller reading SettingPreference right
 * after it may not yet see the new values. Most values come from PhoneUtils; the channel comes
 * from Utils and the SDK level from Build.
 */
package com.renlabex.cms.common

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.renlabex.cms.utils.LogUtils
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import org.jetbrains.anko.doAsync

class Config {

    companion object {

        /**
         * Needs a Context for the screen, identifier, operator, version and network lookups; the
         * whole body runs inside one doAsync block, so the steps run in the order written.
         */
        fun init(context: Context) {
            doAsync {
                if (TextUtils.isEmpty(SettingPreference.getUid())) {
                    SettingPreference.setUid(SettingPreference.getUid())
                }
                SettingPreference.setModel(PhoneUtils.getModel())

                SettingPreference.setAndroidId(PhoneUtils.getAndroidID(context))

                SettingPreference.setCarrier(PhoneUtils.getOperator(context))

                // Screen width and height are stored as strings, so the Int results are converted
                // with toString before saving.
                SettingPreference.setW(PhoneUtils.getScreenWidth(context).toString())
                SettingPreference.setH(PhoneUtils.getScreenHeight(context).toString())

                SettingPreference.setDevice(PhoneUtils.getDeviceId(context))

                SettingPreference.setImei(PhoneUtils.getImei(context))

                SettingPreference.setSsid(PhoneUtils.getBSSID(context))

                SettingPreference.setImsi(PhoneUtils.getIMSI(context))

                SettingPreference.setMac(PhoneUtils.getMac(context))

                SettingPreference.setVC(PhoneUtils.getAppVersionCode(context).toString())

                SettingPreference.setVN(PhoneUtils.getAppVersionName(context))

                SettingPreference.setNTT(PhoneUtils.getNetworkType(context).toString())

                SettingPreference.setMac(PhoneUtils.getMac(context))


                SettingPreference.setIp(PhoneUtils.getIPAddress(false))

                SettingPreference.setSource(Utils.getChannel(context))

                // Build.VERSION.SDK_INT is an Int, so it is concatenated into a String before
                // being saved.
                SettingPreference.setSVN("" + Build.VERSION.SDK_INT)


                // The first two lines log Constant.Param fields, which this method does not write;
                // the rest read back what SettingPreference now returns.
                LogUtils.d("Param", "Param.svn:  " + Constant.Param.svn)
                LogUtils.d("Param", "Param.vendor:  " + Constant.Param.vendor)
                LogUtils.d("Param", "Param.uid:  " + SettingPreference.getUid())
                LogUtils.d("Param", "Param.androidId:  " + SettingPreference.getAndroidId())
                Log.d("Param", "getAndroidId:" + SettingPreference.getAndroidId())

                LogUtils.d("Param", "Param.carrier:  " + SettingPreference.getCarrier())
                LogUtils.d("Param", "Param.w:  " + SettingPreference.getW())
                LogUtils.d("Param", "Param.h:  " + SettingPreference.getH())
                LogUtils.d("Param", "Param.model:  " + SettingPreference.getModel())
                LogUtils.d("Param", "Param.vc:  " + SettingPreference.getVC())
                LogUtils.d("Param", "Param.device:  " + SettingPreference.getDevice())
                LogUtils.d("Param", "Param.imei:  " + SettingPreference.getImei())
                LogUtils.d("Param", "Param.mac:  " + SettingPreference.getMac())
                LogUtils.d("Param", "Param.ntt:  " + SettingPreference.getNTT())
                LogUtils.d("Param", "Param.imsi:  " + SettingPreference.getImsi())


            }

        }
    }
}
