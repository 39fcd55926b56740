// Stand-in for the Umeng social SDK 4.x (no vendor source recalled).
package com.umeng.socialize.bean;

public class SocializeConfig {
	private boolean m_ShowToast = true;

	public void closeToast() {
		m_ShowToast = false;
	}
}
