package com.obvenix.cbxlib.util;

import java.nio.charset.Charset;

public final class StringUtils {

	/**
	 * Null and "" both count as empty. Whitespace does not.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * UTF-8 bytes of the string; null stays null.
	 */
	public static byte[] toBytes(String s) {
		// UTF-8 is always present on the platform, so this does not throw for a non-null string.
		return s == null ? null : s.getBytes(Charset.forName("UTF-8"));
	}
}
