/*
 * Lowercase hex MD5 of the bytes, two characters per byte and 32 in all; null if the digest cannot
 * be computed.
 */
package com.obvenix.cbxlib.ad.c;

import java.security.MessageDigest;

public final class Hasher {

    /**
     * MD5，十六进制小写
     */
    public static String hash(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
