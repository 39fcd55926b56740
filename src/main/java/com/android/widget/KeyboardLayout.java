package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells whether the soft keyboard is shown, from the way its height changes
 * (the activity needs adjustResize): -1 first size, -3 shown, -2 hidden.
 */
public class KeyboardLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_INIT = -1;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener m_Listener;
	/** The tallest height seen: the height without a keyboard. */
	private int m_FullHeight;
	private boolean m_KeyboardShown;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnkbdStateListener(onKybdsChangeListener p_Listener) {
		m_Listener = p_Listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (m_FullHeight == 0 || w != oldw) {
			// First size, or a rotation: start again from this height.
			m_FullHeight = h;
			m_KeyboardShown = false;
			notifyState(KEYBOARD_STATE_INIT);
			return;
		}
		m_FullHeight = Math.max(m_FullHeight, h);
		// A keyboard takes far more than a status bar or title change would.
		int m_Threshold = m_FullHeight / 4;
		if (!m_KeyboardShown && m_FullHeight - h > m_Threshold) {
			m_KeyboardShown = true;
			notifyState(KEYBOARD_STATE_SHOW);
		} else if (m_KeyboardShown && m_FullHeight - h <= m_Threshold) {
			m_KeyboardShown = false;
			notifyState(KEYBOARD_STATE_HIDE);
		}
	}

	private void notifyState(int p_State) {
		if (m_Listener != null) {
			m_Listener.onKeyBoardStateChange(p_State);
		}
	}
}
