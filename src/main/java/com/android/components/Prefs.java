/*
 * Static wrappers around the app's default SharedPreferences for saving and reading strings, ints
 * and booleans, plus getters with fixed defaults for the current city, its id, a latitude and a
 * longitude. The SharedPreferences is fetched once and cached, so only the context of the first
 * call is used. Every save commits before returning.
 */
package com.android.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mimedor.elegantlife.models.CityModel;

public class Prefs {
	private static SharedPreferences mInstance = null;

	// 生成/获取单例
	private static SharedPreferences getInstance(Context ctx) {
		// Double-checked locking: the outer check skips the lock once the instance is cached, and
		// the inner check stops two threads that both saw null from both assigning it.
		if (mInstance == null) {
			synchronized (Prefs.class) {
				if (mInstance == null) {
					mInstance = PreferenceManager
							.getDefaultSharedPreferences(ctx);
				}
			}
		}
		return mInstance;
	}

	// 获取SharedPreferences
	private static SharedPreferences get(Context ctx) {
		return getInstance(ctx);
	}

	/**
	 * 保存字符串SharedPreferences
	 * 
	 * @param context
	 * @param name
	 * @param text
	 */
	public static void saveString(Context context, String name, String text) {
		SharedPreferences sp = get(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, text);
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here, as in the other save methods.
		editor.commit();
	}

	public static String getCurrentCity(Context context, String name) {
		SharedPreferences sp = get(context);
		// When the key is absent, CityModel.CITY is returned.
		String city = sp.getString(name, CityModel.CITY);
		return city;

	}

	/**
	 * 获取纬度
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getLatString(Context context, String name) {
		// A missing key yields this fixed default latitude text rather than null; getIngString
		// does the same for longitude.
		String lat = get(context).getString(name, "22.524985");
		return lat;
	}

	/**
	 * 获取经度
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getIngString(Context context, String name) {
		String lng = get(context).getString(name, "113.936501");
		return lng;
	}

	/**
	 * 保存Int类型SharedPreferences
	 * 
	 * @param context
	 * @param name
	 * @param code
	 */
	public static void saveInt(Context context, String name, int code) {
		SharedPreferences sp = get(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(name, code);
		editor.commit();

	}

	public static int getCurrentCityID(Context context, String ID) {
		// A missing key returns 235.
		int cityid = get(context).getInt(ID, 235);
		return cityid;
	}

	public static void saveBoolean(Context context, String name, boolean text) {
		SharedPreferences sp = get(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(name, text);
		editor.commit();
	}

	public static boolean getBoolean(Context context, String name) {
		boolean value = get(context).getBoolean(name, false);
		return value;
	}

	/**
	 * 键值对Method
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveMethod(Context context, String key, String value) {
		SharedPreferences sp = get(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();

	}

	public static String getMethod(Context context, String key) {
		// A missing key returns an empty string, not null.
		String point = get(context).getString(key, "");
		return point;
	}

	/**
	 * 保存SharedPreferences
	 * 
	 * @param context
	 * @param key
	 * @param object
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences sp = get(context);
		SharedPreferences.Editor editor = sp.edit();
		// Types are tested in this order. Any other type is stored as its toString text and so
		// reads back only as a String. A null object matches no test, reaches object.toString()
		// and throws NullPointerException.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		editor.commit();
	}
}
