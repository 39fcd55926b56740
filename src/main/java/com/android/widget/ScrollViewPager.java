/*
 * Turns pages on a main-thread Handler timer: startAutoScroll posts a runnable that calls
 * scrollOnce and reposts itself while auto-scroll stays on. A touch pauses the timer, and lifting
 * the finger restarts it with the same interval. Detaching from the window drops pending posts,
 * and attaching posts them again. scrollOnce moves one page in the set direction, animating within
 * bounds and jumping without animation across the ends when cycling.
 */
package com.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：按间隔翻页，可循环，手指按下时暂停
 */
public class ScrollViewPager extends ViewPager {

	/** 向前（往回）翻页；其他值都按向后翻页处理 */
	public static final int LEFT = 0;

	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private boolean m_IsCycle = false;
	private boolean m_StopScrollWhenTouch = true;
	/**
	 * Any value but LEFT moves forward.
	 */
	private int m_Direction = 1;
	private int m_Interval = 5000;
	private boolean m_IsAutoScroll = false;
	private boolean m_IsStopByTouch = false;

	private final Runnable m_ScrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// Rechecked after each turn, so a stop during scrollOnce ends the chain.
			if (m_IsAutoScroll) {
				m_Handler.postDelayed(this, m_Interval);
			}
		}
	};

	public ScrollViewPager(Context p_Context) {
		super(p_Context);
	}

	public ScrollViewPager(Context p_Context, AttributeSet p_Attrs) {
		super(p_Context, p_Attrs);
	}

	public void setCycle(boolean p_IsCycle) {
		m_IsCycle = p_IsCycle;
	}

	public void setStopScrollWhenTouch(boolean p_StopScrollWhenTouch) {
		m_StopScrollWhenTouch = p_StopScrollWhenTouch;
	}

	public void setDirection(int p_Direction) {
		m_Direction = p_Direction;
	}

	/**
	 * Starts (or restarts) turning a page every p_DelayMs; a second call replaces the first timer.
	 */
	public void startAutoScroll(int p_DelayMs) {
		m_Interval = p_DelayMs;
		m_IsAutoScroll = true;
		// Removing first keeps a single pending post, so repeated calls never stack timers.
		m_Handler.removeCallbacks(m_ScrollRunnable);
		m_Handler.postDelayed(m_ScrollRunnable, m_Interval);
	}

	public void stopAutoScroll() {
		m_IsAutoScroll = false;
		m_Handler.removeCallbacks(m_ScrollRunnable);
	}

	private void scrollOnce() {
		PagerAdapter m_Adapter = getAdapter();
		int m_Count = m_Adapter == null ? 0 : m_Adapter.getCount();
		if (m_Count <= 1) {
			return;
		}
		// Example: with 4 pages on page 3, moving forward gives 4. That wraps to 0 when cycling
		// and otherwise stays put.
		int m_Next = getCurrentItem() + (m_Direction == LEFT ? -1 : 1);
		if (m_Next < 0) {
			if (m_IsCycle) {
				setCurrentItem(m_Count - 1, false);
			}
		} else if (m_Next >= m_Count) {
			if (m_IsCycle) {
				setCurrentItem(0, false);
			}
		} else {
			setCurrentItem(m_Next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent p_Event) {
		if (m_StopScrollWhenTouch) {
			int m_Action = p_Event.getActionMasked();
			// Only a running timer is paused and later resumed; a manual stop stays stopped.
			if (m_Action == MotionEvent.ACTION_DOWN && m_IsAutoScroll) {
				m_IsStopByTouch = true;
				stopAutoScroll();
			} else if ((m_Action == MotionEvent.ACTION_UP || m_Action == MotionEvent.ACTION_CANCEL)
					&& m_IsStopByTouch) {
				m_IsStopByTouch = false;
				// The full interval starts again from the moment the finger lifts.
				startAutoScroll(m_Interval);
			}
		}
		return super.dispatchTouchEvent(p_Event);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops pending posts so the handler no longer runs the pager while it is detached.
		m_Handler.removeCallbacks(m_ScrollRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts a full interval when the view returns with auto-scroll still on.
		if (m_IsAutoScroll) {
			m_Handler.removeCallbacks(m_ScrollRunnable);
			m_Handler.postDelayed(m_ScrollRunnable, m_Interval);
		}
	}
}
