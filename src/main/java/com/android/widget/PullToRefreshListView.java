/*
 * A ListView with a pull-down header and a load-more footer built in code, which keeps the paging
 * state itself. The caller registers an IPullToRefreshListViewListener and fetches page pageIndex
 * in onRefresh or onLoadMore. It must then end the cycle with setListViewState on success or
 * showFailEmptyView on failure, because those clear m_Refreshing and m_Loading, which otherwise
 * block every later load. The list is its own scroll listener: it starts load-more when the last
 * data row shows and forwards every event to the caller's listener. Header height carries the pull
 * gesture, and updateFooter derives the footer text from the flags.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.components.EmptyViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滑到底部加载更多的列表，自己保存分页状态（pageIndex、pageSize）。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 当前页，下拉刷新时置 1，加载更多时加 1 */
	public int pageIndex = 1;
	/** 每页条数 */
	public int pageSize = 10;

	public interface IPullToRefreshListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Header rows move this much less than the finger. */
	private static final float OFFSET_RADIO = 1.8f;

	private IPullToRefreshListViewListener m_Listener;
	private OnScrollListener m_ScrollListener;
	private final EmptyViewHelper m_EmptyViewHelper = new EmptyViewHelper();

	private LinearLayout m_HeaderContainer;
	private TextView m_HeaderArrow;
	private ProgressBar m_HeaderProgress;
	private TextView m_HeaderHint;
	private TextView m_HeaderTime;
	/**
	 * Full header content height. A pull beyond it arms a refresh on release, and a refresh opens
	 * the header to exactly this height.
	 */
	private int m_HeaderHeight;

	private LinearLayout m_FooterView;
	private LinearLayout m_FooterContent;
	private ProgressBar m_FooterProgress;
	private TextView m_FooterHint;
	private boolean m_FooterAdded;

	/**
	 * Refreshing and loading each keep the other from starting; load-more also waits on m_HasMore.
	 */
	private boolean m_Refreshing;
	private boolean m_Loading;
	private boolean m_HasMore;
	/** Set after a failed load-more, so the list does not retry on its own until the user acts. */
	private boolean m_LoadFailed;
	private boolean m_PullLoadEnable = true;
	private boolean m_ClickLoadEnable = true;
	private boolean m_ShowEmptyView = true;
	private boolean m_NoMoreDataVisible = true;
	/**
	 * Only used to tell an empty result, which gets no footer text, from a finished one, which
	 * gets the no-more-data text.
	 */
	private int m_TotalCount;
	/**
	 * -1 marks that no touch position is held; onTouchEvent resets it on every up or cancel.
	 */
	private float m_LastY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context p_Context) {
		// Must call super, because the overridden setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(this);
		m_HeaderHeight = dip2px(p_Context, 60);

		// Header: an outer row whose inner container changes height while pulling.
		LinearLayout m_Header = new LinearLayout(p_Context);
		m_Header.setOrientation(LinearLayout.VERTICAL);
		m_HeaderContainer = new LinearLayout(p_Context);
		m_HeaderContainer.setGravity(Gravity.BOTTOM);
		// Starts at height 0, so the header shows nothing until a pull or refresh gives it height.
		// The content is bottom-aligned, so it slides in from the top edge.
		m_Header.addView(m_HeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		LinearLayout m_HeaderContent = new LinearLayout(p_Context);
		m_HeaderContent.setGravity(Gravity.CENTER);
		m_HeaderContainer.addView(m_HeaderContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, m_HeaderHeight));
		m_HeaderArrow = newText(p_Context, "↓", 20);
		m_HeaderContent.addView(m_HeaderArrow);
		m_HeaderProgress = new ProgressBar(p_Context, null, android.R.attr.progressBarStyleSmall);
		m_HeaderProgress.setVisibility(View.GONE);
		m_HeaderContent.addView(m_HeaderProgress);
		LinearLayout m_HeaderTexts = new LinearLayout(p_Context);
		m_HeaderTexts.setOrientation(LinearLayout.VERTICAL);
		m_HeaderTexts.setGravity(Gravity.CENTER);
		m_HeaderTexts.setPadding(dip2px(p_Context, 10), 0, 0, 0);
		m_HeaderHint = newText(p_Context, "下拉刷新", 14);
		m_HeaderTime = newText(p_Context, "", 12);
		m_HeaderTime.setVisibility(View.GONE);
		m_HeaderTexts.addView(m_HeaderHint);
		m_HeaderTexts.addView(m_HeaderTime);
		m_HeaderContent.addView(m_HeaderTexts);
		// Added as a non-selectable header, so it counts in getHeaderViewsCount and shifts adapter
		// positions by one.
		addHeaderView(m_Header, null, false);

		// Footer: added with the adapter; its content collapses when there is nothing to say.
		m_FooterView = new LinearLayout(p_Context);
		m_FooterView.setOrientation(LinearLayout.VERTICAL);
		m_FooterContent = new LinearLayout(p_Context);
		m_FooterContent.setGravity(Gravity.CENTER);
		m_FooterView.addView(m_FooterContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dip2px(p_Context, 50)));
		m_FooterProgress = new ProgressBar(p_Context, null, android.R.attr.progressBarStyleSmall);
		m_FooterProgress.setVisibility(View.GONE);
		m_FooterContent.addView(m_FooterProgress);
		m_FooterHint = newText(p_Context, "查看更多", 14);
		m_FooterHint.setPadding(dip2px(p_Context, 10), 0, 0, 0);
		m_FooterContent.addView(m_FooterHint);
		// A click retries after a failure even when click loading is off; startLoadMore still
		// applies its own guards.
		m_FooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_ClickLoadEnable || m_LoadFailed) {
					m_LoadFailed = false;
					startLoadMore();
				}
			}
		});
		// With every flag at its default no text applies, so the footer content starts collapsed.
		updateFooter();
	}

	private static TextView newText(Context p_Context, String p_Text, int p_Size) {
		TextView m_TextView = new TextView(p_Context);
		m_TextView.setText(p_Text);
		m_TextView.setTextSize(p_Size);
		m_TextView.setTextColor(Color.parseColor("#999999"));
		m_TextView.setGravity(Gravity.CENTER);
		return m_TextView;
	}

	static int dip2px(Context p_Context, float p_Dip) {
		// Adding 0.5 rounds to the nearest pixel: 10dp at density 1.75 is 17.5 and becomes 18.
		return (int) (p_Dip * p_Context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void SetPullToRefreshListViewListener(IPullToRefreshListViewListener p_Listener) {
		m_Listener = p_Listener;
	}

	/**
	 * 1：自定义样式，行布局自己画分隔与背景（无分隔线、透明选中色）；其它：列表默认的灰色分隔线。
	 */
	public void setStyle(int p_Style) {
		if (p_Style == 1) {
			setDivider(null);
			setDividerHeight(0);
			setSelector(new ColorDrawable(Color.TRANSPARENT));
			setCacheColorHint(Color.TRANSPARENT);
			setVerticalFadingEdgeEnabled(false);
			setOverScrollMode(OVER_SCROLL_NEVER);
		} else {
			setDivider(new ColorDrawable(Color.parseColor("#DDDDDD")));
			setDividerHeight(1);
		}
	}

	@Override
	public void setAdapter(ListAdapter p_Adapter) {
		// The footer goes in once, here, so it always follows the caller's own footers.
		if (!m_FooterAdded) {
			m_FooterAdded = true;
			addFooterView(m_FooterView, null, false);
		}
		super.setAdapter(p_Adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener p_Listener) {
		// The list keeps listening itself (load-more at the bottom) and passes every event on.
		m_ScrollListener = p_Listener;
	}

	/** false：总数为 0 时不显示“无数据”视图，由调用方自己处理 */
	public void isShowEmptyView(boolean p_Show) {
		m_ShowEmptyView = p_Show;
	}

	/** false：数据已全部加载时不显示“没有更多数据了” */
	public void setNoMoreDataVisible(boolean p_Visible) {
		m_NoMoreDataVisible = p_Visible;
		updateFooter();
	}

	public void setPullLoadEnable(boolean p_Enable) {
		m_PullLoadEnable = p_Enable;
		updateFooter();
	}

	/** false：点击底部“查看更多”不加载 */
	public void setClickPullLoadEnable(boolean p_Enable) {
		m_ClickLoadEnable = p_Enable;
	}

	/** 显示刷新头，从第 1 页开始，并通知 onRefresh */
	public void autoRefresh() {
		// Scrolls to the top so the opened header is on screen.
		setSelection(0);
		startRefresh();
	}

	public void stopRefresh() {
		if (m_Refreshing) {
			m_Refreshing = false;
			// The time is stamped only when a refresh was running; the header closes in either
			// case.
			m_HeaderTime.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			m_HeaderTime.setVisibility(View.VISIBLE);
		}
		setHeaderVisibleHeight(0);
	}

	public void stopLoadMore() {
		m_Loading = false;
		updateFooter();
	}

	/**
	 * 一次加载结束：停止刷新与加载，按 pageIndex*pageSize 与总数判断是否还有下一页，总数为 0 时显示无数据视图。
	 */
	public void setListViewState(ListView p_ListView, int p_TotalCount) {
		stopRefresh();
		m_Loading = false;
		m_LoadFailed = false;
		m_TotalCount = p_TotalCount;
		// Compares the rows loaded so far with the total. On page 2 of 10 rows, a total of 25
		// gives 25 > 20, so more remain; a total of 20 ends paging.
		m_HasMore = p_TotalCount > pageIndex * pageSize;
		if (p_TotalCount <= 0 && m_ShowEmptyView) {
			// The helper is used only while the list sits in a ViewGroup; a detached list gets no
			// empty view.
			if (p_ListView.getParent() instanceof ViewGroup) {
				m_EmptyViewHelper.showNoneDataEmptyView(p_ListView, getContext());
			}
		} else {
			removeEmptyView(p_ListView);
		}
		updateFooter();
	}

	public void showLoadingEmptyView(ListView p_ListView) {
		if (p_ListView.getParent() instanceof ViewGroup) {
			m_EmptyViewHelper.showLoadingEmptyView(p_ListView, getContext());
		}
	}

	/**
	 * 加载失败：停止刷新与加载；加载更多失败时退回上一页，等用户再滑动或点击底部时重试。
	 */
	public void showFailEmptyView(ListView p_ListView) {
		// Only a failed load-more steps back. startLoadMore had already advanced pageIndex, so a
		// failure on page 3 returns it to 2 and the next load asks for 3 again. A failed refresh
		// leaves page 1.
		if (m_Loading && pageIndex > 1) {
			pageIndex--;
			m_LoadFailed = true;
		}
		stopRefresh();
		m_Loading = false;
		updateFooter();
		if (p_ListView.getParent() instanceof ViewGroup) {
			m_EmptyViewHelper.showFailEmptyView(p_ListView, getContext());
		}
	}

	/** 回到第 1 页的初始状态 */
	public void resetListView() {
		pageIndex = 1;
		m_Loading = false;
		m_LoadFailed = false;
		m_HasMore = false;
		m_TotalCount = 0;
		stopRefresh();
		updateFooter();
	}

	private void removeEmptyView(ListView p_ListView) {
		if (p_ListView.getParent() instanceof ViewGroup) {
			m_EmptyViewHelper.removeEmptyView(p_ListView);
		}
		// Otherwise the list would hide itself behind a removed view once it is empty again.
		p_ListView.setEmptyView(null);
	}

	private void startRefresh() {
		if (m_Listener == null) {
			// Without a listener nothing would ever stop the refresh, so only the page is reset
			// and the header stays closed.
			pageIndex = 1;
			return;
		}
		m_Refreshing = true;
		m_Loading = false;
		m_LoadFailed = false;
		pageIndex = 1;
		m_HeaderArrow.setVisibility(View.GONE);
		m_HeaderProgress.setVisibility(View.VISIBLE);
		m_HeaderHint.setText("正在刷新...");
		// Called while m_Refreshing is already true, so setHeaderVisibleHeight leaves the progress
		// bar and hint text alone.
		setHeaderVisibleHeight(m_HeaderHeight);
		updateFooter();
		m_Listener.onRefresh();
	}

	private void startLoadMore() {
		if (m_Listener == null || !m_PullLoadEnable || !m_HasMore || m_Loading || m_Refreshing) {
			return;
		}
		m_Loading = true;
		// Advanced before the callback, so onLoadMore reads the page it must fetch.
		pageIndex++;
		updateFooter();
		m_Listener.onLoadMore();
	}

	private int getHeaderVisibleHeight() {
		// The container's layout-param height, not its measured height, holds the pull state, so a
		// new value counts as soon as it is set.
		return m_HeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int p_Height) {
		LinearLayout.LayoutParams m_Params = (LinearLayout.LayoutParams) m_HeaderContainer.getLayoutParams();
		if (p_Height < 0) {
			p_Height = 0;
		}
		// Skips a relayout when the height is unchanged, which is the case on every move at height
		// 0.
		if (m_Params.height != p_Height) {
			m_Params.height = p_Height;
			m_HeaderContainer.setLayoutParams(m_Params);
		}
		if (!m_Refreshing) {
			m_HeaderArrow.setVisibility(View.VISIBLE);
			m_HeaderProgress.setVisibility(View.GONE);
			// Armed only strictly past the full content height, which matches the release test in
			// onTouchEvent.
			boolean m_Ready = p_Height > m_HeaderHeight;
			m_HeaderArrow.setText(m_Ready ? "↑" : "↓");
			m_HeaderHint.setText(m_Ready ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void updateFooter() {
		String m_Text = null;
		// The order sets priority: loading beats a failure, which beats more data, which beats the
		// end message. No text applies to an empty result, or when more exist but pull loading is
		// off.
		if (m_Loading) {
			m_Text = "正在加载...";
		} else if (m_LoadFailed) {
			m_Text = "加载失败，点击重试";
		} else if (m_HasMore && m_PullLoadEnable) {
			m_Text = "查看更多";
		} else if (!m_HasMore && m_TotalCount > 0 && m_NoMoreDataVisible) {
			m_Text = "没有更多数据了";
		}
		m_FooterProgress.setVisibility(m_Loading ? View.VISIBLE : View.GONE);
		if (m_Text == null) {
			m_FooterContent.setVisibility(View.GONE);
		} else {
			m_FooterHint.setText(m_Text);
			m_FooterContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a move that arrives without a recorded down, e.g. when a child took the down
		// event.
		if (m_LastY == -1) {
			m_LastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_LastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float m_DeltaY = ev.getRawY() - m_LastY;
			m_LastY = ev.getRawY();
			// Pulls only at the top of the list with a listener set. Once the header is open,
			// upward moves shrink it again.
			if (!m_Refreshing && m_Listener != null && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || m_DeltaY > 0)) {
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + m_DeltaY / OFFSET_RADIO));
				// Keeps the list pinned at the top so the rows do not scroll while the header
				// grows.
				setSelection(0);
			}
			break;
		// Up, cancel and any other action end the gesture. A release past the full height starts a
		// refresh; otherwise the header closes.
		default:
			m_LastY = -1;
			if (!m_Refreshing && getHeaderVisibleHeight() > 0) {
				if (getHeaderVisibleHeight() > m_HeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			break;
		}
		// The list always handles the event as well, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView p_View, int p_ScrollState) {
		if (p_ScrollState == SCROLL_STATE_TOUCH_SCROLL) {
			// The user scrolls again, so a failed page may be asked for again.
			if (m_LoadFailed) {
				m_LoadFailed = false;
				updateFooter();
			}
		}
		if (m_ScrollListener != null) {
			m_ScrollListener.onScrollStateChanged(p_View, p_ScrollState);
		}
	}

	@Override
	public void onScroll(AbsListView p_View, int p_FirstVisibleItem, int p_VisibleItemCount, int p_TotalItemCount) {
		if (m_ScrollListener != null) {
			m_ScrollListener.onScroll(p_View, p_FirstVisibleItem, p_VisibleItemCount, p_TotalItemCount);
		}
		// Header and footer rows are left out, so an empty adapter never looks like a reached end.
		int m_DataCount = p_TotalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		// The last data row is on screen: ask for the next page when one remains. Posted, because
		// this also runs inside layout.
		if (m_DataCount > 0 && p_VisibleItemCount > 0
				&& p_FirstVisibleItem + p_VisibleItemCount >= p_TotalItemCount - getFooterViewsCount()
				&& m_HasMore && m_PullLoadEnable && !m_Loading && !m_Refreshing && !m_LoadFailed) {
			post(new Runnable() {
				@Override
				public void run() {
					// The failure flag is read again because a failure may arrive between posting
					// and running. startLoadMore rechecks the rest, so several posts from one
					// layout start at most one load.
					if (!m_LoadFailed) {
						startLoadMore();
					}
				}
			});
		}
	}
}
