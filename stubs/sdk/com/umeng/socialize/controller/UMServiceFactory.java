// Stand-in for the Umeng social SDK 4.x (no vendor source recalled).
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> m_Services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String p_Descriptor) {
		UMSocialService m_Service = m_Services.get(p_Descriptor);
		if (m_Service == null) {
			m_Service = new UMSocialService(p_Descriptor);
			m_Services.put(p_Descriptor, m_Service);
		}
		return m_Service;
	}
}
