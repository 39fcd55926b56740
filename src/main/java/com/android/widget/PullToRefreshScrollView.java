/*
 * Hosts a BorderScrollView in the pull-to-refresh base and re-reports its scroll changes with this
 * wrapper as the source, so callers never handle the inner view. Pull readiness comes straight
 * from the inner view's isAtTop and isAtBottom.
 */
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a BorderScrollView; its scroll changes are passed on with this wrapper.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<BorderScrollView> {

	public interface ScrollViewListener {
		void onScrollChanged(PullToRefreshScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	/**
	 * Read on each scroll change; null drops the events.
	 */
	private ScrollViewListener m_ScrollViewListener;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener p_Listener) {
		m_ScrollViewListener = p_Listener;
	}

	@Override
	protected BorderScrollView createRefreshableView(Context p_Context, AttributeSet p_Attrs) {
		// The wrapper's XML attributes are not passed to the inner view.
		BorderScrollView m_ScrollView = new BorderScrollView(p_Context);
		m_ScrollView.setOnScrollChangedListener(new BorderScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(BorderScrollView p_ScrollView, int x, int y, int oldx, int oldy) {
				if (m_ScrollViewListener != null) {
					// Passes the wrapper, not the inner view, with the coordinates unchanged.
					m_ScrollViewListener.onScrollChanged(PullToRefreshScrollView.this, x, y, oldx, oldy);
				}
			}
		});
		return m_ScrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().isAtTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return getRefreshableView().isAtBottom();
	}
}
