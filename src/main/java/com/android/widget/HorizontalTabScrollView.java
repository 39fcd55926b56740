package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 订单页的横向标签栏：PagerSlidingTabStrip加上按资源设置指示条颜色和大写标题
 */
public class HorizontalTabScrollView extends PagerSlidingTabStrip {

	public HorizontalTabScrollView(Context p_Context) {
		super(p_Context);
	}

	public HorizontalTabScrollView(Context p_Context, AttributeSet p_Attrs) {
		super(p_Context, p_Attrs);
	}

	public HorizontalTabScrollView(Context p_Context, AttributeSet p_Attrs, int p_DefStyle) {
		super(p_Context, p_Attrs, p_DefStyle);
	}

	public void setIndicatorColorResource(int p_ColorResId) {
		setIndicatorColor(getResources().getColor(p_ColorResId));
	}

	public void setAllCaps(boolean p_AllCaps) {
		m_TextAllCaps = p_AllCaps;
		updateTabStyles();
	}
}
