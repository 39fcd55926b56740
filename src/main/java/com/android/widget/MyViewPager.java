package com.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that keeps several page listeners (addOnPageChangeListener) beside the one set by setOnPageChangeListener.
 */
public class MyViewPager extends ViewPager {

	private final List<OnPageChangeListener> m_Listeners = new ArrayList<OnPageChangeListener>();
	private OnPageChangeListener m_OnPageChangeListener;

	public MyViewPager(Context p_Context) {
		super(p_Context);
		init();
	}

	public MyViewPager(Context p_Context, AttributeSet p_Attrs) {
		super(p_Context, p_Attrs);
		init();
	}

	private void init() {
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int p_Position) {
				for (OnPageChangeListener m_Listener : getListeners()) {
					m_Listener.onPageSelected(p_Position);
				}
			}

			@Override
			public void onPageScrolled(int p_Position, float p_Offset, int p_OffsetPixels) {
				for (OnPageChangeListener m_Listener : getListeners()) {
					m_Listener.onPageScrolled(p_Position, p_Offset, p_OffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int p_State) {
				for (OnPageChangeListener m_Listener : getListeners()) {
					m_Listener.onPageScrollStateChanged(p_State);
				}
			}
		});
	}

	/** The listener set last by setOnPageChangeListener is told first, then the added ones in order. */
	private List<OnPageChangeListener> getListeners() {
		List<OnPageChangeListener> m_List = new ArrayList<OnPageChangeListener>();
		if (m_OnPageChangeListener != null) {
			m_List.add(m_OnPageChangeListener);
		}
		m_List.addAll(m_Listeners);
		return m_List;
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener p_Listener) {
		m_OnPageChangeListener = p_Listener;
	}

	public void addOnPageChangeListener(OnPageChangeListener p_Listener) {
		if (p_Listener != null && !m_Listeners.contains(p_Listener)) {
			m_Listeners.add(p_Listener);
		}
	}
}
