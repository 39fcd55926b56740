// Stand-in for the Umeng push SDK (no vendor source recalled): there is no push service, so the
// device never registers, the callback is never called and the registration id stays "".
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent m_PushAgent = null;
	private boolean m_Enabled = false;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context p_Context) {
		if (m_PushAgent == null) {
			m_PushAgent = new PushAgent();
		}
		return m_PushAgent;
	}

	public void onAppStart() {
	}

	public void enable(IUmengRegisterCallback p_Callback) {
		m_Enabled = true;
	}

	public void enable() {
		m_Enabled = true;
	}

	public void disable() {
		m_Enabled = false;
	}

	public String getRegistrationId() {
		return "";
	}
}
