/*
 * Encodes bytes with the platform's default Base64 flags, so long output is split into lines.
 */
package com.android.components;

import android.util.Base64;

/** Base64 with line breaks (76 characters a line). */
public class Base64CoderHelper {
	public static String encodeLines(byte[] p_Bytes) {
		return Base64.encodeToString(p_Bytes, Base64.DEFAULT);
	}
}
