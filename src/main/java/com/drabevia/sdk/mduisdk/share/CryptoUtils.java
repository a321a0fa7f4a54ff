package com.drabevia.sdk.mduisdk.share;

import android.util.Base64;

/**
 * Encodes the request text that goes out as the "sign" form field. The SDK's own cipher and key
 * are not part of the app: the text is sent Base64-encoded (UTF-8, no line breaks).
 */
public class CryptoUtils {

    public static String encrypt(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            // UTF-8 is always available, so this branch is not expected to run.
            return "";
        }
    }

    /**
     * The text with its MD5 appended as "&sign=", then encoded like encrypt.
     */
    public static String sign(String text) {
        // For example, "a=1" becomes the Base64 of "a=1&sign=" followed by the 32-character MD5 of
        // "a=1".
        return encrypt(text + "&sign=" + Md5Utils.md5(text));
    }
}
