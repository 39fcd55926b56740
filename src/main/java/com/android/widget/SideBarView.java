package com.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条（A-Z和#）：触摸时回调所触字母，并在提示TextView中显示
 */
public class SideBarView extends View {

	/** 触摸字母变化回调 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener m_Listener;
	private TextView m_TextDialog;
	private int m_Choose = -1;
	private final Paint m_Paint = new Paint();
	private int m_TextColor = Color.parseColor("#666666");
	private int m_SelectTextColor = Color.parseColor("#8E44AD");
	private int m_SelectBarBgResId = 0;

	public SideBarView(Context p_Context) {
		super(p_Context);
	}

	public SideBarView(Context p_Context, AttributeSet p_Attrs) {
		super(p_Context, p_Attrs);
	}

	public SideBarView(Context p_Context, AttributeSet p_Attrs, int p_DefStyle) {
		super(p_Context, p_Attrs, p_DefStyle);
	}

	public void setTextView(TextView p_TextDialog) {
		m_TextDialog = p_TextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener p_Listener) {
		m_Listener = p_Listener;
	}

	/** 选中字母的颜色，如"#9b0e3a" */
	public void setSelecttTextColor(String p_Color) {
		m_SelectTextColor = Color.parseColor(p_Color);
		invalidate();
	}

	/** 字母颜色，如"#ffffff" */
	public void setTextColor(String p_Color) {
		m_TextColor = Color.parseColor(p_Color);
		invalidate();
	}

	/** 触摸时索引条的背景（drawable资源） */
	public void setSelectBarBgColor(int p_DrawableResId) {
		m_SelectBarBgResId = p_DrawableResId;
	}

	@Override
	protected void onDraw(Canvas p_Canvas) {
		super.onDraw(p_Canvas);
		int m_Height = getHeight();
		int m_Width = getWidth();
		float m_SingleHeight = (float) m_Height / LETTERS.length;
		float m_TextSize = Math.min(m_SingleHeight * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
		for (int i = 0; i < LETTERS.length; i++) {
			m_Paint.reset();
			m_Paint.setAntiAlias(true);
			m_Paint.setTextSize(m_TextSize);
			m_Paint.setColor(i == m_Choose ? m_SelectTextColor : m_TextColor);
			if (i == m_Choose) {
				m_Paint.setTypeface(Typeface.DEFAULT_BOLD);
			}
			float m_X = m_Width / 2f - m_Paint.measureText(LETTERS[i]) / 2f;
			float m_Y = m_SingleHeight * i + m_SingleHeight / 2f + m_TextSize / 2f;
			p_Canvas.drawText(LETTERS[i], m_X, m_Y, m_Paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent p_Event) {
		int m_Action = p_Event.getAction();
		int m_OldChoose = m_Choose;
		int m_Index = (int) (p_Event.getY() / getHeight() * LETTERS.length);
		switch (m_Action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			m_Choose = -1;
			invalidate();
			if (m_TextDialog != null) {
				m_TextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			if (m_SelectBarBgResId != 0) {
				setBackgroundResource(m_SelectBarBgResId);
			} else {
				setBackgroundColor(Color.parseColor("#22000000"));
			}
			if (m_OldChoose != m_Index && m_Index >= 0 && m_Index < LETTERS.length) {
				if (m_Listener != null) {
					m_Listener.onTouchingLetterChanged(LETTERS[m_Index]);
				}
				if (m_TextDialog != null) {
					m_TextDialog.setText(LETTERS[m_Index]);
					m_TextDialog.setVisibility(View.VISIBLE);
				}
				m_Choose = m_Index;
				invalidate();
			}
			break;
		}
		return true;
	}
}
