// Stand-in for the Umeng social SDK 4.x (no vendor source recalled): the share entity handed to
// SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String m_Descriptor;

	public SocializeEntity(String p_Descriptor) {
		m_Descriptor = p_Descriptor;
	}
}
