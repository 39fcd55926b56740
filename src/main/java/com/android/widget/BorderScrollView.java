/*
 * Extends ScrollView to forward every scroll change to one optional listener. It also tests
 * whether the view sits at its top or bottom edge, judged from scrollY and the height of its first
 * child.
 */
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes and tells whether it is at its top or bottom border.
 */
public class BorderScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(BorderScrollView p_ScrollView, int x, int y, int oldx, int oldy);
	}

	private OnScrollChangedListener m_OnScrollChangedListener;

	public BorderScrollView(Context context) {
		super(context);
	}

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener p_Listener) {
		m_OnScrollChangedListener = p_Listener;
	}

	/** 已在顶部 */
	public boolean isAtTop() {
		return getScrollY() <= 0;
	}

	/** 已在底部（内容不足一屏时也算） */
	public boolean isAtBottom() {
		View m_Child = getChildAt(0);
		// With a 1500px child in a 1000px view, the bottom is scrollY >= 500; a child shorter than
		// the view makes the limit negative, so any position counts.
		return m_Child == null || getScrollY() >= m_Child.getHeight() - getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (m_OnScrollChangedListener != null) {
			m_OnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
