/*
 * Serializable holder for the title, summary, target URL and image URL of shared content, with
 * plain getters and setters and a toString that lists all four fields.
 */
package com.android.components;

import java.io.Serializable;

public class ShareData  implements Serializable {

	/**
	 * Fixed at 1, so serialized instances still read back after changes that keep the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 标题
	 */
	private String m_Ttitle;
	/**
	 * 摘要
	 */
	private String m_Summary;
	/**
	 * 目标网址
	 */
	private String m_Targeturl;
	/**
	 * 图片网址
	 */
	private String m_Imageurl;

	public String getTitle() {
		return m_Ttitle;
	}
	public void setTitle(String p_title) {
		m_Ttitle = p_title;
	}
	public String getSummary() {
		return m_Summary;
	}
	public void setSummary(String p_Summary) {
		m_Summary = p_Summary;
	}
	public String getTargeturl() {
		return m_Targeturl;
	}

	public void setTargeturl(String p_Targeturl) {
		m_Targeturl = p_Targeturl;
	}

	public String getImageurl() {
		return m_Imageurl;
	}

	public void setImageurl(String p_Imageurl) {
		m_Imageurl = p_Imageurl;
	}

	@Override
	public String toString()
	{
		return "ShareData [m_Ttitle=" + m_Ttitle + ", m_Summary=" + m_Summary
				+ ", m_Targeturl=" + m_Targeturl + ", m_Imageurl=" + m_Imageurl
				+ "]";
	}

}
