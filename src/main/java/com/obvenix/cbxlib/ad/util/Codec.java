package com.obvenix.cbxlib.ad.util;

import android.util.Base64;

/**
 * DES密文与文本之间的Base64转换
 */
public final class Codec {

    /**
     * NO_WRAP emits no line breaks, so the encoded text stays on one line, and decode expects the
     * same.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
