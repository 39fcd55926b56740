package com.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.components.ToastHelper;
import com.mimedor.elegantlife.tt.R;

/**
 * 底部弹出的输入框（输入框+提交按钮），提交时把输入内容交给ISubmit并关闭
 */
public class PopupWinEditText extends PopupWindow {

	/** 提交回调 */
	public interface ISubmit {
		void Submit(String p_Content);
	}

	private EditText ev_content_apply;
	private ISubmit m_ISubmit;

	public PopupWinEditText(Context p_Context) {
		View m_View = LayoutInflater.from(p_Context).inflate(R.layout.widget_popupwin, null);
		setContentView(m_View);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the EditText takes the soft keyboard; the window resizes above it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ev_content_apply = (EditText) m_View.findViewById(R.id.ev_content_apply);
		m_View.findViewById(R.id.button_apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String m_Content = ev_content_apply.getText().toString().trim();
				if (m_Content.equals("")) {
					ToastHelper.showToast("内容不能为空");
					return;
				}
				if (m_ISubmit != null) {
					m_ISubmit.Submit(m_Content);
				}
				ev_content_apply.setText("");
				dismiss();
			}
		});
	}

	public void setEditHint(String p_Hint) {
		ev_content_apply.setHint(p_Hint);
	}

	public void setISubmit(ISubmit p_ISubmit) {
		m_ISubmit = p_ISubmit;
	}
}
