/*
 * Uses the secret's UTF-8 bytes directly as the key, with ECB mode and PKCS5 padding, and returns
 * Base64 without line breaks; any exception, not only a bad key, gives an empty string.
 */
package com.renlabex.cms.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 上报数据加密：AES，密钥是配置下发的 app_secret（SettingPreference.getAppSecret）。
 * 还没有下发密钥（或密钥长度不对）时返回空串。
 */
object AESUtils {
    fun encrypt(content: String): String = try {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(SettingPreference.getAppSecret().toByteArray(), "AES"))
        Base64.encodeToString(cipher.doFinal(content.toByteArray()), Base64.NO_WRAP)
    } catch (e: Exception) {
        ""
    }
}
