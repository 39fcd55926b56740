/*
 * Wraps android.util.Base64; decode throws IllegalArgumentException on malformed input rather than
 * returning null.
 */
package com.android.pay;

import android.util.Base64;

/** Base64 for the pay signatures: encode on one line, decode tolerating line breaks. */
public class Base64Helper {
	public static String encode(byte[] p_Bytes) {
		return Base64.encodeToString(p_Bytes, Base64.NO_WRAP);
	}

	public static byte[] decode(String p_Str) {
		return Base64.decode(p_Str, Base64.DEFAULT);
	}
}
