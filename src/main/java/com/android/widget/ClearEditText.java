/*
 * An EditText whose right compound drawable is a clear icon, shown only while the field has focus
 * and holds text. A touch released over the icon empties the field. Focus and text changes both
 * call setClearIconVisible, which swaps only the right drawable.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除图标，点击清空
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable m_ClearDrawable;
	private boolean m_HasFocus;

	public ClearEditText(Context p_Context) {
		super(p_Context);
		init();
	}

	public ClearEditText(Context p_Context, AttributeSet p_Attrs) {
		super(p_Context, p_Attrs);
		init();
	}

	public ClearEditText(Context p_Context, AttributeSet p_Attrs, int p_DefStyle) {
		super(p_Context, p_Attrs, p_DefStyle);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// The right drawable from XML is the clear icon; without one the platform's delete icon is used.
		m_ClearDrawable = getCompoundDrawables()[2];
		if (m_ClearDrawable == null) {
			m_ClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables uses the drawable's own bounds, so without them the icon would draw
		// at zero size.
		m_ClearDrawable.setBounds(0, 0, m_ClearDrawable.getIntrinsicWidth(), m_ClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent p_Event) {
		// The check reads the drawable currently in place, so a hidden icon cannot be tapped.
		if (p_Event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit zone lies between the inner padding and the view's right padding: width 400,
			// total right padding 60 and padding 10 give x from 340 to 390.
			boolean m_Touchable = p_Event.getX() > (getWidth() - getTotalPaddingRight())
					&& p_Event.getX() < (getWidth() - getPaddingRight());
			if (m_Touchable) {
				setText("");
			}
		}
		return super.onTouchEvent(p_Event);
	}

	@Override
	public void onFocusChange(View p_View, boolean p_HasFocus) {
		m_HasFocus = p_HasFocus;
		setClearIconVisible(p_HasFocus && getText().length() > 0);
	}

	private void setClearIconVisible(boolean p_Visible) {
		Drawable[] m_Drawables = getCompoundDrawables();
		setCompoundDrawables(m_Drawables[0], m_Drawables[1], p_Visible ? m_ClearDrawable : null, m_Drawables[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Text set while the field is unfocused, for example from code, does not show the icon.
		if (m_HasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
