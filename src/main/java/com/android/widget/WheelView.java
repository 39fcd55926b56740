/*
 * A TosGallery styled as a wheel: vertically centred rows with no gaps, half-faded unselected rows
 * and a light grey background.
 */
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 滚轮选择控件：选中项居中，未选中项半透明
 */
public class WheelView extends TosGallery {

	public WheelView(Context p_Context) {
		super(p_Context);
		// TosGallery's private init has already run in super(), so both setups apply.
		init();
	}

	public WheelView(Context p_Context, AttributeSet p_Attrs) {
		super(p_Context, p_Attrs);
		init();
	}

	public WheelView(Context p_Context, AttributeSet p_Attrs, int p_DefStyle) {
		super(p_Context, p_Attrs, p_DefStyle);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER_VERTICAL);
		setUnselectedAlpha(0.5f);
		setSpacing(0);
		setBackgroundColor(0xFFF5F5F5);
	}
}
