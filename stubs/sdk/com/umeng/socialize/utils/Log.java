// Stand-in for the Umeng social SDK's log helper (no vendor source recalled).
package com.umeng.socialize.utils;

public class Log {
	public static boolean LOG = true;

	public static void e(String p_Tag, String p_Msg) {
		if (LOG) {
			android.util.Log.e(p_Tag, p_Msg);
		}
	}
}
