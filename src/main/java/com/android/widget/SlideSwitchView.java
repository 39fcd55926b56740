package com.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点击切换开/关并回调OnSwitchChangedListener；setChecked只改状态不回调
 */
public class SlideSwitchView extends View implements View.OnClickListener {

	/** 开关状态变化回调 */
	public interface OnSwitchChangedListener {
		void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
	}

	private static final int COLOR_ON = 0xFF8E44AD;
	private static final int COLOR_OFF = 0xFFCCCCCC;

	private boolean m_IsChecked = false;
	private OnSwitchChangedListener m_Listener;
	private final Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF m_Rect = new RectF();

	public SlideSwitchView(Context p_Context) {
		super(p_Context);
		init();
	}

	public SlideSwitchView(Context p_Context, AttributeSet p_Attrs) {
		super(p_Context, p_Attrs);
		init();
	}

	public SlideSwitchView(Context p_Context, AttributeSet p_Attrs, int p_DefStyle) {
		super(p_Context, p_Attrs, p_DefStyle);
		init();
	}

	private void init() {
		setClickable(true);
		setOnClickListener(this);
	}

	public void setChecked(boolean p_Checked) {
		m_IsChecked = p_Checked;
		invalidate();
	}

	public boolean isChecked() {
		return m_IsChecked;
	}

	public void setOnChangeListener(OnSwitchChangedListener p_Listener) {
		m_Listener = p_Listener;
	}

	@Override
	public void onClick(View v) {
		setChecked(!m_IsChecked);
		if (m_Listener != null) {
			m_Listener.onSwitchChange(this, m_IsChecked);
		}
	}

	@Override
	protected void onDraw(Canvas p_Canvas) {
		super.onDraw(p_Canvas);
		float m_Width = getWidth();
		float m_Height = getHeight();
		float m_Radius = m_Height / 2f;
		m_Paint.setColor(m_IsChecked ? COLOR_ON : COLOR_OFF);
		m_Rect.set(0, 0, m_Width, m_Height);
		p_Canvas.drawRoundRect(m_Rect, m_Radius, m_Radius, m_Paint);
		m_Paint.setColor(0xFFFFFFFF);
		float m_ThumbX = m_IsChecked ? m_Width - m_Radius : m_Radius;
		p_Canvas.drawCircle(m_ThumbX, m_Radius, m_Radius - 2, m_Paint);
	}
}
