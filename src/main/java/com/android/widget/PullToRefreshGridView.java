/*
 * Wraps a GridView built from the wrapper's own XML attributes inside the pull-to-refresh base,
 * and reports when the user stops scrolling with the end of the grid on screen. The scroll
 * listener records on every scroll whether the last rows are visible. The idle transition then
 * reads that flag, so the callback fires once when scrolling settles rather than on every scroll
 * frame. The two readiness checks look only at the adapter count and the laid-out children.
 */
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a GridView, with the grid's adapter, item clicks and a last-item-visible
 * callback.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	/**
	 * Null means no callback; it is read only when scrolling goes idle.
	 */
	private OnLastItemVisibleListener m_OnLastItemVisibleListener;
	/**
	 * Written by onScroll and read by onScrollStateChanged, both on the grid's own scroll
	 * listener.
	 */
	private boolean m_LastItemVisible;

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context p_Context, AttributeSet p_Attrs) {
		InternalGridView m_GridView = new InternalGridView(p_Context, p_Attrs);
		// The grid takes the wrapper's XML attributes (numColumns, spacing...), but not its id,
		// visibility or background, which stay the wrapper's own.
		m_GridView.setId(View.NO_ID);
		m_GridView.setVisibility(View.VISIBLE);
		m_GridView.setBackground(null);
		// A later setOnScrollListener on the grid itself would replace this listener and end the
		// last-item callback.
		m_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView p_View, int p_ScrollState) {
				if (p_ScrollState == SCROLL_STATE_IDLE && m_LastItemVisible && m_OnLastItemVisibleListener != null) {
					m_OnLastItemVisibleListener.onLastItemVisible();
				}
			}

			@Override
			public void onScroll(AbsListView p_View, int p_First, int p_VisibleCount, int p_TotalCount) {
				// True when the visible range reaches the next-to-last item or beyond: with 20
				// items, first 10 and 9 visible, 19 >= 19 holds. An empty adapter keeps it false.
				m_LastItemVisible = p_TotalCount > 0 && p_First + p_VisibleCount >= p_TotalCount - 1;
			}
		});
		return m_GridView;
	}

	public void setAdapter(ListAdapter p_Adapter) {
		getRefreshableView().setAdapter(p_Adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener p_Listener) {
		getRefreshableView().setOnItemClickListener(p_Listener);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener p_Listener) {
		m_OnLastItemVisibleListener = p_Listener;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView m_Grid = getRefreshableView();
		// An empty grid, or one not laid out yet, counts as ready, so a pull is never blocked.
		if (m_Grid.getCount() == 0 || m_Grid.getChildCount() == 0) {
			return true;
		}
		// Ready only when position 0 is shown and its top is not scrolled above the top padding.
		return m_Grid.getFirstVisiblePosition() == 0
				&& m_Grid.getChildAt(0).getTop() >= m_Grid.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView m_Grid = getRefreshableView();
		if (m_Grid.getCount() == 0 || m_Grid.getChildCount() == 0) {
			return true;
		}
		View m_Last = m_Grid.getChildAt(m_Grid.getChildCount() - 1);
		// Ready when the final position is on screen and its row's bottom fits inside the bottom
		// padding.
		return m_Grid.getLastVisiblePosition() == m_Grid.getCount() - 1
				&& m_Last.getBottom() <= m_Grid.getHeight() - m_Grid.getPaddingBottom();
	}

	/** The grid inside the wrapper; it takes empty views through EmptyViewMethodAccessor. */
	private static class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		InternalGridView(Context p_Context, AttributeSet p_Attrs) {
			super(p_Context, p_Attrs);
		}

		@Override
		public void setEmptyViewInternal(View p_EmptyView) {
			super.setEmptyView(p_EmptyView);
		}

		@Override
		public void setEmptyView(View p_EmptyView) {
			// Routed through setEmptyViewInternal, so both entry points end in the GridView's own
			// setEmptyView.
			setEmptyViewInternal(p_EmptyView);
		}
	}
}
