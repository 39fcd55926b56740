/*
 * Logs messages at debug level under one tag; String.valueOf lets a null message be logged as the
 * text null.
 */
package com.android.components;

import android.util.Log;

import com.mimedor.elegantlife.tt.BuildConfig;

/** Debug log, written only in debug builds. */
public class DebugHelper {
	private static final String TAG = "DebugHelper";

	public static void println(String p_Msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, String.valueOf(p_Msg));
		}
	}
}
