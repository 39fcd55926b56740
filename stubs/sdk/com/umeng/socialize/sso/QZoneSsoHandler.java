// Stand-in for the Umeng social SDK 4.x (no vendor source recalled): registers nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {
	private final String m_AppId;
	private final String m_AppKey;

	public QZoneSsoHandler(Activity p_Activity, String p_AppId, String p_AppKey) {
		m_AppId = p_AppId;
		m_AppKey = p_AppKey;
	}

	public void addToSocialSDK() {
	}
}
