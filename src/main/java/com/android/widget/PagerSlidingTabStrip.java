package com.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可滑动的ViewPager标签栏：标题取自adapter.getPageTitle，当前页下画指示条，点击标签切换页面
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout m_TabsContainer;
	private ViewPager m_Pager;
	private ViewPager.OnPageChangeListener m_DelegatePageListener;
	private final Paint m_RectPaint = new Paint();
	private final Paint m_DividerPaint = new Paint();

	private int m_TabCount;
	private int m_CurrentPosition = 0;
	private float m_CurrentPositionOffset = 0f;
	private int m_SelectedPosition = 0;
	private int m_LastScrollX = 0;

	private int m_IndicatorColor = 0xFF8E44AD;
	private int m_UnderlineColor = 0x1A000000;
	private int m_DividerColor = 0x1A000000;
	private int m_TextColor = 0xFF666666;
	private int m_TextCheckColor = 0xFF8E44AD;
	private int m_IndicatorHeight;
	private int m_UnderlineHeight;
	private int m_DividerPadding;
	private int m_TabPaddingLeftRight;
	private int m_ScrollOffset;
	private int m_TextSize;
	protected boolean m_TextAllCaps = false;

	public PagerSlidingTabStrip(Context p_Context) {
		this(p_Context, null);
	}

	public PagerSlidingTabStrip(Context p_Context, AttributeSet p_Attrs) {
		this(p_Context, p_Attrs, 0);
	}

	public PagerSlidingTabStrip(Context p_Context, AttributeSet p_Attrs, int p_DefStyle) {
		super(p_Context, p_Attrs, p_DefStyle);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		m_TabsContainer = new LinearLayout(p_Context);
		m_TabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		m_TabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(m_TabsContainer);

		m_IndicatorHeight = dip(3);
		m_UnderlineHeight = dip(1);
		m_DividerPadding = dip(12);
		m_TabPaddingLeftRight = dip(20);
		m_ScrollOffset = dip(52);
		m_TextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics());

		m_RectPaint.setAntiAlias(true);
		m_RectPaint.setStyle(Paint.Style.FILL);
		m_DividerPaint.setAntiAlias(true);
		m_DividerPaint.setStrokeWidth(dip(1));
	}

	private int dip(int p_Dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, p_Dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Takes over the pager's page listener; page events go on to the listener given by setOnPageChangeListener.
	 */
	public void setViewPager(ViewPager p_Pager) {
		m_Pager = p_Pager;
		if (p_Pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		p_Pager.setOnPageChangeListener(new PageListener());
		m_SelectedPosition = p_Pager.getCurrentItem();
		m_CurrentPosition = m_SelectedPosition;
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener p_Listener) {
		m_DelegatePageListener = p_Listener;
	}

	/** Rebuilds the tabs from the pager's adapter titles. */
	public void notifyDataSetChanged() {
		m_TabsContainer.removeAllViews();
		m_TabCount = m_Pager.getAdapter().getCount();
		for (int i = 0; i < m_TabCount; i++) {
			CharSequence m_Title = m_Pager.getAdapter().getPageTitle(i);
			addTab(i, m_Title == null ? "" : m_Title.toString());
		}
		updateTabStyles();
	}

	private void addTab(final int p_Position, String p_Title) {
		TextView m_Tab = new TextView(getContext());
		m_Tab.setText(p_Title);
		m_Tab.setGravity(Gravity.CENTER);
		m_Tab.setSingleLine();
		m_Tab.setFocusable(true);
		m_Tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_Pager.setCurrentItem(p_Position);
			}
		});
		// Weight 1: when all tabs fit, the spare width is shared; when they do not, the strip scrolls.
		m_TabsContainer.addView(m_Tab, p_Position,
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
	}

	protected void updateTabStyles() {
		for (int i = 0; i < m_TabCount; i++) {
			View m_View = m_TabsContainer.getChildAt(i);
			m_View.setPadding(m_TabPaddingLeftRight, 0, m_TabPaddingLeftRight, 0);
			if (m_View instanceof TextView) {
				TextView m_Tab = (TextView) m_View;
				m_Tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_TextSize);
				m_Tab.setAllCaps(m_TextAllCaps);
				m_Tab.setTextColor(i == m_SelectedPosition ? m_TextCheckColor : m_TextColor);
			}
		}
		invalidate();
	}

	private void scrollToChild(int p_Position, int p_Offset) {
		if (m_TabCount == 0 || p_Position >= m_TabsContainer.getChildCount()) {
			return;
		}
		int m_NewScrollX = m_TabsContainer.getChildAt(p_Position).getLeft() + p_Offset;
		if (p_Position > 0 || p_Offset > 0) {
			m_NewScrollX -= m_ScrollOffset;
		}
		if (m_NewScrollX != m_LastScrollX) {
			m_LastScrollX = m_NewScrollX;
			scrollTo(m_NewScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas p_Canvas) {
		super.onDraw(p_Canvas);
		if (isInEditMode() || m_TabCount == 0) {
			return;
		}
		final int m_Height = getHeight();
		// 下划线
		m_RectPaint.setColor(m_UnderlineColor);
		p_Canvas.drawRect(0, m_Height - m_UnderlineHeight, m_TabsContainer.getWidth(), m_Height, m_RectPaint);
		// 当前标签的指示条，滑动时插值到下一个标签
		View m_CurrentTab = m_TabsContainer.getChildAt(m_CurrentPosition);
		if (m_CurrentTab != null) {
			float m_Left = m_CurrentTab.getLeft();
			float m_Right = m_CurrentTab.getRight();
			if (m_CurrentPositionOffset > 0f && m_CurrentPosition < m_TabCount - 1) {
				View m_NextTab = m_TabsContainer.getChildAt(m_CurrentPosition + 1);
				m_Left = m_CurrentPositionOffset * m_NextTab.getLeft() + (1f - m_CurrentPositionOffset) * m_Left;
				m_Right = m_CurrentPositionOffset * m_NextTab.getRight() + (1f - m_CurrentPositionOffset) * m_Right;
			}
			m_RectPaint.setColor(m_IndicatorColor);
			p_Canvas.drawRect(m_Left, m_Height - m_IndicatorHeight, m_Right, m_Height, m_RectPaint);
		}
		// 标签之间的分割线
		m_DividerPaint.setColor(m_DividerColor);
		for (int i = 0; i < m_TabCount - 1; i++) {
			View m_Tab = m_TabsContainer.getChildAt(i);
			p_Canvas.drawLine(m_Tab.getRight(), m_DividerPadding, m_Tab.getRight(), m_Height - m_DividerPadding,
					m_DividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int p_Position, float p_PositionOffset, int p_PositionOffsetPixels) {
			m_CurrentPosition = p_Position;
			m_CurrentPositionOffset = p_PositionOffset;
			View m_Tab = m_TabsContainer.getChildAt(p_Position);
			if (m_Tab != null) {
				scrollToChild(p_Position, (int) (p_PositionOffset * m_Tab.getWidth()));
			}
			invalidate();
			if (m_DelegatePageListener != null) {
				m_DelegatePageListener.onPageScrolled(p_Position, p_PositionOffset, p_PositionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int p_State) {
			if (p_State == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(m_Pager.getCurrentItem(), 0);
			}
			if (m_DelegatePageListener != null) {
				m_DelegatePageListener.onPageScrollStateChanged(p_State);
			}
		}

		@Override
		public void onPageSelected(int p_Position) {
			m_SelectedPosition = p_Position;
			m_CurrentPosition = p_Position;
			m_CurrentPositionOffset = 0f;
			updateTabStyles();
			if (m_DelegatePageListener != null) {
				m_DelegatePageListener.onPageSelected(p_Position);
			}
		}
	}

	public void setIndicatorColor(int p_Color) {
		m_IndicatorColor = p_Color;
		invalidate();
	}

	public void setIndicatorHeight(int p_HeightPx) {
		m_IndicatorHeight = p_HeightPx;
		invalidate();
	}

	public void setUnderlineColor(int p_Color) {
		m_UnderlineColor = p_Color;
		invalidate();
	}

	public void setUnderlineHeight(int p_HeightPx) {
		m_UnderlineHeight = p_HeightPx;
		invalidate();
	}

	public void setDividerColor(int p_Color) {
		m_DividerColor = p_Color;
		invalidate();
	}

	public void setScrollOffset(int p_ScrollOffsetPx) {
		m_ScrollOffset = p_ScrollOffsetPx;
		invalidate();
	}

	/** 未选中标签的文字颜色 */
	public void setTextColor(int p_Color) {
		m_TextColor = p_Color;
		updateTabStyles();
	}

	/** 选中标签的文字颜色 */
	public void setTextCheckColor(int p_Color) {
		m_TextCheckColor = p_Color;
		updateTabStyles();
	}

	public void setTabPaddingLeftRight(int p_PaddingPx) {
		m_TabPaddingLeftRight = p_PaddingPx;
		updateTabStyles();
	}
}
