// Stand-in for the Tencent QQ open SDK (no vendor source recalled).
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken m_QQToken;

	private QQAuth(String p_AppId) {
		m_QQToken = new QQToken(p_AppId);
	}

	public static QQAuth createInstance(String p_AppId, Context p_Context) {
		return new QQAuth(p_AppId);
	}

	public QQToken getQQToken() {
		return m_QQToken;
	}
}
