/*
 * Draws one dot per page of the attached ViewPager, centred horizontally, with the current page
 * filled white and the rest half-transparent, each optionally outlined. It learns the current page
 * by becoming the pager's page-change listener. It reads the page count from the adapter on every
 * draw, so adapter changes show up on the next invalidate.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 轮播图下方的圆点指示器：每页一个圆点，当前页实心
 */
public class ScrollCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint m_PaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_PaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_PaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager m_ViewPager;
	private int m_CurrentPage;
	/**
	 * 3dp converted to px, set once at construction.
	 */
	private float m_Radius;

	public ScrollCirclePageIndicator(Context p_Context) {
		this(p_Context, null);
	}

	public ScrollCirclePageIndicator(Context p_Context, AttributeSet p_Attrs) {
		super(p_Context, p_Attrs);
		m_Radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		m_PaintPage.setStyle(Paint.Style.FILL);
		m_PaintPage.setColor(0x88FFFFFF);
		m_PaintStroke.setStyle(Paint.Style.STROKE);
		m_PaintStroke.setColor(0xFFDDDDDD);
		m_PaintStroke.setStrokeWidth(1);
		m_PaintFill.setStyle(Paint.Style.FILL);
		m_PaintFill.setColor(0xFFFFFFFF);
	}

	/** Listens to the pager's page changes (this replaces the pager's own page listener). */
	public void setViewPager(ViewPager p_ViewPager) {
		m_ViewPager = p_ViewPager;
		m_ViewPager.setOnPageChangeListener(this);
		// Takes the pager's current page, so the first draw is right before any page change.
		m_CurrentPage = p_ViewPager.getCurrentItem();
		invalidate();
	}

	public void setStrokeWidth(float p_StrokeWidth) {
		m_PaintStroke.setStrokeWidth(p_StrokeWidth);
		invalidate();
	}

	private int getCount() {
		if (m_ViewPager == null || m_ViewPager.getAdapter() == null) {
			return 0;
		}
		return m_ViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas p_Canvas) {
		super.onDraw(p_Canvas);
		int m_Count = getCount();
		if (m_Count == 0) {
			return;
		}
		// Clamps when the adapter shrinks below the remembered page, so one dot is still filled.
		if (m_CurrentPage >= m_Count) {
			m_CurrentPage = m_Count - 1;
		}
		// Centres sit three radii apart, leaving one radius of gap. With a 6px radius, 5 pages
		// span 72px and start at x = 114 in a 300px-wide view.
		float m_Spacing = m_Radius * 3;
		float m_Width = m_Spacing * (m_Count - 1);
		float m_StartX = (getWidth() - m_Width) / 2f;
		float m_Y = getHeight() / 2f;
		for (int i = 0; i < m_Count; i++) {
			float m_X = m_StartX + i * m_Spacing;
			p_Canvas.drawCircle(m_X, m_Y, m_Radius, i == m_CurrentPage ? m_PaintFill : m_PaintPage);
			// setStrokeWidth(0) turns the outline off.
			if (m_PaintStroke.getStrokeWidth() > 0) {
				p_Canvas.drawCircle(m_X, m_Y, m_Radius, m_PaintStroke);
			}
		}
	}

	@Override
	protected void onMeasure(int p_WidthMeasureSpec, int p_HeightMeasureSpec) {
		// Tall enough for one dot's diameter plus vertical padding and one pixel; the width takes
		// what the parent offers.
		int m_Height = (int) (m_Radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), p_WidthMeasureSpec),
				resolveSize(m_Height, p_HeightMeasureSpec));
	}

	@Override
	public void onPageSelected(int p_Position) {
		m_CurrentPage = p_Position;
		invalidate();
	}

	/**
	 * Only the final selection matters, so the dots do not move during a swipe.
	 */
	@Override
	public void onPageScrolled(int p_Position, float p_PositionOffset, int p_PositionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int p_State) {
	}
}
