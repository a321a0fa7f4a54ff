/*
 * Checks each newly added or replaced package against the pending entries in InstalledUtils.mData.
 * Each matching entry has its list reported through AdUpload.onAdtrack and is then removed, so it
 * is reported once and later installs of the same package find nothing.
 */
package com.ym.orchard.utils.server

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.utils.InstalledUtils

/**
 * 安装监测：应用安装或更新后上报对应的广告追踪
 *
 */
class InstalledReceiver  : BroadcastReceiver(){
    
    override fun onReceive(context: Context, intent: Intent) {
        when {
            //监听应用安装事件
            intent.action == ("android.intent.action.PACKAGE_ADDED") -> {
                val packageName = intent.dataString
                Log.d("InstalledReceiver", "安装了:" + packageName + "包名的程序")
                // The loop runs over a toList() copy so that entries can be removed from mData
                // inside it. The match is a substring test on dataString, which carries a scheme
                // prefix before the package name.
                InstalledUtils.mData.toList().forEach {
                    if (packageName.contains(it.pkg)){

                        AdUpload.onAdtrack(it.list)
                        InstalledUtils.mData.remove(it)
                    }
                }

            }
            TextUtils.equals(intent.action,"android.intent.action.PACKAGE_REPLACED")->{
                val packageName = intent.dataString

                InstalledUtils.mData.toList().forEach {
                    if (packageName.contains(it.pkg)){

                        AdUpload.onAdtrack(it.list)
                        InstalledUtils.mData.remove(it)
                    }
                }

            }

        }

    }



}
