// Stand-in for the Umeng analytics SDK (no vendor source recalled): nothing is counted or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context p_Context) {
	}

	public static void onPause(Context p_Context) {
	}

	public static void onPageStart(String p_PageName) {
	}

	public static void onPageEnd(String p_PageName) {
	}

	public static void onEvent(Context p_Context, String p_EventId) {
	}

	public static void openActivityDurationTrack(boolean p_Enabled) {
	}
}
