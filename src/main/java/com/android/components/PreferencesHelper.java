package com.android.components;

import android.content.Context;

/** String preferences, kept in the same store as Prefs. */
public class PreferencesHelper {
	/**
	 * 读取字符串，不存在时返回""
	 */
	public static String getString(Context p_Context, String p_Key) {
		return Prefs.getMethod(p_Context, p_Key);
	}

	/**
	 * 保存字符串
	 */
	public static void putString(Context p_Context, String p_Key, String p_Value) {
		Prefs.saveString(p_Context, p_Key, p_Value);
	}
}
