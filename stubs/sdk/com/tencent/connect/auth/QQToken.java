// Stand-in for the Tencent QQ open SDK (no vendor source recalled).
package com.tencent.connect.auth;

public class QQToken {
	private final String m_AppId;

	QQToken(String p_AppId) {
		m_AppId = p_AppId;
	}
}
