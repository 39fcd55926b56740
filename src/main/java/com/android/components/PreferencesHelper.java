/*
 * Reads and writes string preferences through Prefs, sending the current-city key to its own
 * getter.
 */
package com.android.components;

import android.content.Context;

import com.mimedor.elegantlife.models.CityModel;

/** String preferences, kept in the same store as Prefs. */
public class PreferencesHelper {
	/**
	 * 读取字符串，不存在时返回""（当前城市不存在时与Prefs.getCurrentCity同为默认城市）
	 */
	public static String getString(Context p_Context, String p_Key) {
		// p_Key must not be null, since equals is called on it.
		if (p_Key.equals(CityModel.CurrentCity)) {
			return Prefs.getCurrentCity(p_Context, p_Key);
		}
		return Prefs.getMethod(p_Context, p_Key);
	}

	/**
	 * 保存字符串
	 */
	public static void putString(Context p_Context, String p_Key, String p_Value) {
		Prefs.saveString(p_Context, p_Key, p_Value);
	}
}
