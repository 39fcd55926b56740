/*
 * Reads the installed package's version name from PackageManager, and reads a web host from a JVM
 * system property with a fallback.
 */
package com.android.components;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** App-wide small utilities. */
public class UtilHelper {
	/**
	 * 获取当前版本名称
	 */
	public static String getVersionName(Context p_Context) {
		// 获取packagemanager的实例
		PackageManager packageManager = p_Context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			// Flags 0 asks only for basic package info, which includes versionName.
			packInfo = packageManager.getPackageInfo(p_Context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	/**
	 * H5页面主机地址：系统属性web.host，未设置时为p_Default
	 */
	public static String getWebHost(String p_Default) {
		return System.getProperty("web.host", p_Default);
	}
}
