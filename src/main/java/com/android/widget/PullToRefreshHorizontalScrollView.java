/*
 * Makes the base class pull sideways and judges readiness from the horizontal scroll offset alone.
 */
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Pull-to-refresh around a HorizontalScrollView; pulls go sideways. Pulling past the right end
 * needs setMode(Mode.PULL_FROM_END) or BOTH.
 */
public class PullToRefreshHorizontalScrollView extends PullToRefreshBase<HorizontalScrollView> {

	public PullToRefreshHorizontalScrollView(Context context) {
		super(context);
	}

	public PullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getPullOrientation() {
		return HORIZONTAL;
	}

	@Override
	protected HorizontalScrollView createRefreshableView(Context p_Context, AttributeSet p_Attrs) {
		// Only the context is passed, so the wrapper's XML attributes are not applied to the
		// scroll view.
		return new HorizontalScrollView(p_Context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollX() <= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		HorizontalScrollView m_View = getRefreshableView();
		View m_Child = m_View.getChildAt(0);
		// With no child there is nothing to scroll, so the end counts as reached. Otherwise the
		// end is where scrollX reaches the child width minus the view width, e.g. 800 - 300 = 500.
		return m_Child == null || m_View.getScrollX() >= m_Child.getWidth() - m_View.getWidth();
	}
}
