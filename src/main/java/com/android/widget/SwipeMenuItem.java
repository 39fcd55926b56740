package com.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: background, width in px, and an icon and/or a title.
 */
public class SwipeMenuItem {

	private Context m_Context;
	private Drawable m_Background;
	private Drawable m_Icon;
	private String m_Title;
	private int m_TitleColor = 0xFFFFFFFF;
	private int m_TitleSize = 15;
	private int m_Width;

	public SwipeMenuItem(Context p_Context) {
		m_Context = p_Context;
	}

	public Drawable getBackground() {
		return m_Background;
	}

	public void setBackground(Drawable p_Background) {
		m_Background = p_Background;
	}

	public Drawable getIcon() {
		return m_Icon;
	}

	public void setIcon(Drawable p_Icon) {
		m_Icon = p_Icon;
	}

	public void setIcon(int p_ResId) {
		m_Icon = m_Context.getResources().getDrawable(p_ResId);
	}

	public String getTitle() {
		return m_Title;
	}

	public void setTitle(String p_Title) {
		m_Title = p_Title;
	}

	public int getTitleColor() {
		return m_TitleColor;
	}

	public void setTitleColor(int p_TitleColor) {
		m_TitleColor = p_TitleColor;
	}

	/** Title size in sp. */
	public int getTitleSize() {
		return m_TitleSize;
	}

	public void setTitleSize(int p_TitleSize) {
		m_TitleSize = p_TitleSize;
	}

	public int getWidth() {
		return m_Width;
	}

	public void setWidth(int p_Width) {
		m_Width = p_Width;
	}
}
