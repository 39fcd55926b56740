/*
 * Draws the ImageView's content through a rounded-rectangle clip, rebuilt on every draw from the
 * current size and radius.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners (5dp unless setCornerRadius says
 * otherwise; a radius of half the width or more gives a circle).
 */
public class RoundedCornerImageView extends ImageView {

	/**
	 * In px. The default is 5dp times the display density, e.g. 10px at density 2.
	 */
	private float m_CornerRadius;
	private final Path m_ClipPath = new Path();
	private final RectF m_Rect = new RectF();

	public RoundedCornerImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context p_Context) {
		m_CornerRadius = 5 * p_Context.getResources().getDisplayMetrics().density;
	}

	public float getCornerRadius() {
		return m_CornerRadius;
	}

	/** Radius in px; it is capped at half the shorter side when drawn. */
	public void setCornerRadius(float p_Radius) {
		m_CornerRadius = Math.max(0, p_Radius);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A zero radius, or a view with no size yet, draws without clipping.
		if (m_CornerRadius <= 0 || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		// Example: a 100x60 view with a 40px radius draws with 30px, half the shorter side.
		float m_Radius = Math.min(m_CornerRadius, Math.min(getWidth(), getHeight()) / 2f);
		m_Rect.set(0, 0, getWidth(), getHeight());
		m_ClipPath.reset();
		m_ClipPath.addRoundRect(m_Rect, m_Radius, m_Radius, Path.Direction.CW);
		// The save count restores exactly this state, so the clip does not reach later drawing on
		// the same canvas.
		int m_Save = canvas.save();
		canvas.clipPath(m_ClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(m_Save);
	}
}
