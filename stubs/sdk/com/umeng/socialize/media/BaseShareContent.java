// Stand-in for the Umeng social SDK 4.x (no vendor source recalled): the content handed to
// UMSocialService.setShareMedia.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	private String m_ShareContent;
	private String m_Title;
	private String m_TargetUrl;
	private UMImage m_ShareImage;

	public void setShareContent(String p_ShareContent) {
		m_ShareContent = p_ShareContent;
	}

	public void setTitle(String p_Title) {
		m_Title = p_Title;
	}

	public void setTargetUrl(String p_TargetUrl) {
		m_TargetUrl = p_TargetUrl;
	}

	public void setShareImage(UMImage p_ShareImage) {
		m_ShareImage = p_ShareImage;
	}
}
