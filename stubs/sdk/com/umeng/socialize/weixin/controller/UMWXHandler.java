// Stand-in for the Umeng social SDK 4.x (no vendor source recalled): registers nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	private final String m_AppId;
	private final String m_AppSecret;
	private boolean m_ToCircle = false;

	public UMWXHandler(Context p_Context, String p_AppId, String p_AppSecret) {
		m_AppId = p_AppId;
		m_AppSecret = p_AppSecret;
	}

	public void setToCircle(boolean p_ToCircle) {
		m_ToCircle = p_ToCircle;
	}

	public void addToSocialSDK() {
	}
}
